/*
 * Shows the project's folders as an editable tree and keeps, in a map keyed by folder, the remote
 * path typed for each. The model stores edits in that map instead of in the nodes, the cell editor
 * fills its text field from the map, and convertValueToText draws each folder's name followed by
 * an arrow and its mapping. reset loads the map and getValues reads it.
 */
package com.jetbrains.python.debugger.remote.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

/**
 * Tree of the project's folders; each may be given the remote folder it maps to (edit a node to type it).
 */
public class PyPathMappingTree extends JTree {
  /**
   * Keyed by the VirtualFile a node holds; values are trimmed remote paths, possibly empty.
   */
  private final Map<VirtualFile, String> values = new HashMap<VirtualFile, String>();

  public PyPathMappingTree(@NotNull final Project project) {
    final VirtualFile root = project.getBaseDir();
    // With no project folder the tree is one empty node, which fileOf maps to null, so it renders
    // as blank text.
    setModel(new DefaultTreeModel(root != null ? node(root) : new DefaultMutableTreeNode()) {
      @Override
      public void valueForPathChanged(final TreePath path, final Object newValue) {
        // Overridden so an edit goes into the map and the node's user object stays a VirtualFile;
        // the default would replace it with the typed string and fileOf would then return null for
        // that node.
        final VirtualFile file = fileOf(path.getLastPathComponent());
        if (file != null) {
          values.put(file, newValue.toString().trim());
        }
        // nodeChanged makes the tree redraw the row with its new arrow text.
        nodeChanged((DefaultMutableTreeNode)path.getLastPathComponent());
      }
    });
    setEditable(true);
    // The editor starts from the stored remote path rather than the rendered label, so the user
    // edits only the mapping, not the folder name and arrow.
    setCellEditor(new DefaultTreeCellEditor(this, (DefaultTreeCellRenderer)getCellRenderer(), new DefaultCellEditor(new JTextField()) {
      @Override
      public Component getTreeCellEditorComponent(final JTree tree, final Object value, final boolean selected, final boolean expanded,
                                                  final boolean leaf, final int row) {
        final Component component = super.getTreeCellEditorComponent(tree, value, selected, expanded, leaf, row);
        final String remote = values.get(fileOf(value));
        ((JTextField)component).setText(remote != null ? remote : "");
        return component;
      }
    }));
  }

  @NotNull
  private static DefaultMutableTreeNode node(@NotNull final VirtualFile dir) {
    final DefaultMutableTreeNode result = new DefaultMutableTreeNode(dir);
    for (final VirtualFile child : dir.getChildren()) {
      if (child.isDirectory() && !child.getName().startsWith(".")) result.add(node(child));
    }
    return result;
  }

  private static VirtualFile fileOf(final Object node) {
    final Object file = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)node).getUserObject() : null;
    return file instanceof VirtualFile ? (VirtualFile)file : null;
  }

  @Override
  public String convertValueToText(final Object value, final boolean selected, final boolean expanded, final boolean leaf, final int row,
                                   final boolean hasFocus) {
    final VirtualFile file = fileOf(value);
    if (file == null) return "";
    final String remote = values.get(file);
    // A null or empty mapping shows just the name; e.g. folder src mapped to /opt/app shows "src
    // →  /opt/app".
    return file.getName() + (remote != null && !remote.isEmpty() ? "  \u2192  " + remote : "");
  }

  /**
   * @param mappings local folder to remote folder
   */
  public void reset(@NotNull final Map<VirtualFile, String> mappings) {
    // Replaces the whole map rather than merging into it.
    values.clear();
    values.putAll(mappings);
    repaint();
  }

  /**
   * @return local folder to remote folder, for each folder given one (possibly empty)
   */
  @NotNull
  public Map<VirtualFile, String> getValues() {
    // A copy, so callers changing it do not touch the tree's map.
    return new HashMap<VirtualFile, String>(values);
  }
}
