// Stand-in for the host's class: a component with a browse button.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

public class ComponentWithBrowseButton extends javax.swing.JPanel {
  public ComponentWithBrowseButton(java.awt.LayoutManager layout) {
    super(layout);
  }

  /** Opens a file chooser into the component's text (no chooser here). */
  public static class BrowseFolderActionListener<T extends JComponent> implements ActionListener {
    public BrowseFolderActionListener(String title, String description, ComponentWithBrowseButton textField, Project project,
                                      FileChooserDescriptor fileChooserDescriptor, TextComponentAccessor<T> accessor) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
  }
}
