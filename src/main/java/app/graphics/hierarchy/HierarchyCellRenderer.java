/*
 * Turns each tree cell's value into text before the default renderer draws it. A wrapped tree node
 * is first unwrapped to its user object. The hierarchy's root graph shows the settable root value
 * instead of its own text. A hierarchy node gets a suffix naming it a folder or a group.
 */
package app.graphics.hierarchy;

import graph.base.PathLocation;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders the cells of a hierarchy tree: the root as the root value, a node with its kind. */
public class HierarchyCellRenderer extends DefaultTreeCellRenderer {
    private final HierarchyCore hierarchy;
    private Object rootValue = "root";

    public HierarchyCellRenderer(HierarchyCore hierarchy) {
        this.hierarchy = hierarchy;
    }

    public Object getRootValue() {
        return rootValue;
    }

    public void setRootValue(Object rootValue) {
        this.rootValue = rootValue;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Object element = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        // The root graph is matched by identity, so by default it reads "root".
        String text = String.valueOf(element == hierarchy.getRootGraph() ? rootValue : element);
        if (element instanceof PathLocation) {
            PathLocation node = (PathLocation) element;
            // Folder is checked before group, and a normal node gets no suffix.
            text += hierarchy.isFolderNode(node) ? " (folder)" : hierarchy.isGroupNode(node) ? " (group)" : "";
        }
        return super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, hasFocus);
    }
}
