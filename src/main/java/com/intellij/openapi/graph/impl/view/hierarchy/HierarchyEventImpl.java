/*
 * Exposes a HierarchyChangeData as a HierarchyEvent. The event source is taken from the delegate
 * at construction, and every other property is read from the delegate on demand, with the graph,
 * hierarchy, context and data wrapped into API objects.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.graphics.hierarchy.HierarchyChangeData;

import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.hierarchy.HierarchyEvent;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;

public class HierarchyEventImpl extends HierarchyEvent
{
    private final HierarchyChangeData delegate;

    public HierarchyEventImpl(HierarchyChangeData delegee)
    {
        // The source must reach the superclass before the field is set, so it is read from the
        // delegee parameter; a null delegee throws NullPointerException here.
        super( delegee.getSource() );
        this.delegate = delegee;
    }

    public HierarchyManager getHierarchy()
    {
        return (HierarchyManager) GraphBase.wrap(this.delegate.getHierarchy(), HierarchyManager.class);
    }

    public byte getType()
    {
        return this.delegate.getType();
    }

    public Graph getGraph()
    {
        return (Graph) GraphBase.wrap(this.delegate.getGraph(), Graph.class);
    }

    public Object getContext()
    {
        return GraphBase.wrap(this.delegate.getContext(), Object.class);
    }

    public Object getData()
    {
        return GraphBase.wrap(this.delegate.getData(), Object.class);
    }
}
