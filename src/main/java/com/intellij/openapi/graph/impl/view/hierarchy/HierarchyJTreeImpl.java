/*
 * Wraps a HierarchyTree for the API, handing out the tree itself as the Swing JTree and forwarding
 * disposal to it.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.graphics.hierarchy.HierarchyTree;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.hierarchy.HierarchyJTree;

import javax.swing.JTree;

public class HierarchyJTreeImpl extends GraphBase implements HierarchyJTree
{
    private final HierarchyTree delegate;

    public HierarchyJTreeImpl(HierarchyTree delegee)
    {
        super( delegee );
        this.delegate = delegee;
    }

    public JTree getJTree()
    {
        // No wrapper is made here: the delegate is itself a JTree, so callers get the delegate
        // object.
        return this.delegate;
    }

    public void dispose()
    {
        this.delegate.dispose();
    }
}
