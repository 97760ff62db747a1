// Stand-in for the host's class: a module's roots; its content root is the project folder.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class ModuleRootManager {
  private final Module myModule;

  private ModuleRootManager(Module module) {
    myModule = module;
  }

  @NotNull
  public static ModuleRootManager getInstance(@NotNull Module module) {
    return new ModuleRootManager(module);
  }

  @NotNull
  public VirtualFile[] getContentRoots() {
    VirtualFile root = myModule.getProject().getBaseDir();
    return root == null ? new VirtualFile[0] : new VirtualFile[]{root};
  }

  /** The content roots to edit; the stand-in keeps no source folders, so committing changes nothing. */
  @NotNull
  public ModifiableRootModel getModifiableModel() {
    final VirtualFile[] roots = getContentRoots();
    return new ModifiableRootModel() {
      @Override
      public ContentEntry[] getContentEntries() {
        ContentEntry[] entries = new ContentEntry[roots.length];
        for (int i = 0; i < roots.length; i++) entries[i] = new com.intellij.openapi.roots.impl.ContentEntryImpl(roots[i]);
        return entries;
      }

      @Override
      public void commit() {
      }
    };
  }
}
