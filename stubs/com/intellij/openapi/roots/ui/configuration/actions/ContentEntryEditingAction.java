// Stand-in for the host's class: an action on the content entries tree of the module roots editor.
package com.intellij.openapi.roots.ui.configuration.actions;

import javax.swing.JTree;

public abstract class ContentEntryEditingAction {
  protected ContentEntryEditingAction(JTree tree) {
  }
}
