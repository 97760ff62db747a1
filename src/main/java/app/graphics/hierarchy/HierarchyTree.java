/*
 * Shows a hierarchy as a Swing tree, with the root graph at the top and each node's children
 * nested below it in the order the hierarchy gives them. A listener added at construction rebuilds
 * the whole model after every hierarchy change until dispose removes it.
 */
package app.graphics.hierarchy;

import graph.base.PathLocation;
import graphlib.base.NodeCursor;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** A tree of a hierarchy: the root graph, then each node's children; it follows the hierarchy's changes. */
public class HierarchyTree extends JTree {
    private final HierarchyCore hierarchy;
    /**
     * Kept in a field so that dispose removes the same listener object that was added.
     */
    private final HierarchyObserver observer = event -> rebuild();

    public HierarchyTree(HierarchyCore hierarchy) {
        this.hierarchy = hierarchy;
        setCellRenderer(new HierarchyCellRenderer(hierarchy));
        hierarchy.addHierarchyListener(observer);
        rebuild();
    }

    private void rebuild() {
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(hierarchy.getRootGraph());
        // Null asks the hierarchy for the top-level nodes of the root graph.
        addChildren(top, null);
        setModel(new DefaultTreeModel(top));
    }

    private void addChildren(DefaultMutableTreeNode parent, PathLocation node) {
        for (NodeCursor c = hierarchy.getChildren(node); c.ok(); c.next()) {
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(c.node());
            parent.add(child);
            addChildren(child, c.node());
        }
    }

    /** Stops following the hierarchy. */
    public void dispose() {
        hierarchy.removeHierarchyListener(observer);
    }
}
