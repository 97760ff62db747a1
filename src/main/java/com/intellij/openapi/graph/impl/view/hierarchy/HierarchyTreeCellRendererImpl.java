/*
 * Offers a HierarchyCellRenderer through the API renderer interface, converting the root value and
 * each cell value through GraphBase while passing the tree, flags and row through unchanged.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.graphics.hierarchy.HierarchyCellRenderer;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.hierarchy.HierarchyTreeCellRenderer;

import java.awt.Component;

import javax.swing.JTree;

/**
 * Tree cell renderer view over a HierarchyCellRenderer delegate, which does all the rendering.
 */
public class HierarchyTreeCellRendererImpl extends GraphBase implements HierarchyTreeCellRenderer
{
    private final HierarchyCellRenderer delegate;

    public HierarchyTreeCellRendererImpl(HierarchyCellRenderer delegee)
    {
        super( delegee );
        this.delegate = delegee;
    }

    public Object getRootValue()
    {
        return GraphBase.wrap(this.delegate.getRootValue(), Object.class);
    }

    public void setRootValue(Object rootValue)
    {
        // The root value is unwrapped on set and wrapped on get, so the getter may return a
        // different object from the one passed in.
        this.delegate.setRootValue( GraphBase.unwrap( rootValue, Object.class ) );
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // Only the cell value is unwrapped; the returned Component is the delegate's own and is
        // not wrapped.
        return this.delegate.getTreeCellRendererComponent( tree, GraphBase.unwrap( value, Object.class ), selected, expanded, leaf, row, hasFocus );
    }
}
