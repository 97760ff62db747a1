// Stand-in for the host's class: a dialog that checks its input again whenever one of the watched components changes.
package com.jetbrains.python.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public abstract class IdeaDialog extends DialogWrapper {
  protected IdeaDialog(Project project) {
    super(project);
  }

  protected void addUpdater(JComponent component) {
    if (component instanceof AbstractButton) ((AbstractButton)component).addActionListener(e -> initValidation());
    if (component instanceof JTextComponent) {
      ((JTextComponent)component).getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
          initValidation();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
          initValidation();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
          initValidation();
        }
      });
    }
  }
}
