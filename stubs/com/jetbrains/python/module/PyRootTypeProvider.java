// Stand-in for the host's class: a kind of folder (e.g. templates) marked in a Python module's roots editor.
package com.jetbrains.python.module;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ContentFolder;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.actions.ContentEntryEditingAction;
import com.intellij.openapi.vfs.pointers.VirtualFilePointerListener;
import org.jetbrains.annotations.Nullable;

import javax.swing.JTree;

public abstract class PyRootTypeProvider {
  protected static final VirtualFilePointerListener DUMMY_LISTENER = new VirtualFilePointerListener() {
  };

  public abstract void apply(Module module);

  public abstract boolean isModified(Module module);

  public abstract boolean isMine(ContentFolder folder);

  @Nullable
  public abstract CustomShortcutSet getShortcut();

  /** Marks the folders selected in the editor's tree as this provider's kind. */
  protected class RootEntryEditingAction extends ContentEntryEditingAction {
    public RootEntryEditingAction(JTree tree, Disposable disposable, PyContentEntriesEditor editor, ModifiableRootModel model) {
      super(tree);
    }
  }
}
