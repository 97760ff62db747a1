// Stand-in for the host's class: a module's roots; its content root is the project folder. Its libraries are read
// from the module file (by FacetManager, as the host loads a module) when they are first asked for.
package com.intellij.openapi.roots;

import com.intellij.facet.FacetManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.util.Key;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import com.jetbrains.python.sdk.PythonSdkType;

import org.jetbrains.annotations.NotNull;

public class ModuleRootManager {
  private static final Key<LibraryTable> LIBRARIES = Key.create("ModuleRootManager.libraries");
  private final Module myModule;

  private ModuleRootManager(Module module) {
    myModule = module;
  }

  @NotNull
  public static ModuleRootManager getInstance(@NotNull Module module) {
    return new ModuleRootManager(module);
  }

  /** The module's libraries are edited in place: commit and dispose do nothing. */
  @NotNull
  public ModifiableRootModel getModifiableModel() {
    LibraryTable table = myModule.getUserData(LIBRARIES);
    if (table == null) {
      myModule.putUserData(LIBRARIES, table = new LibraryTable());
      FacetManager.getInstance(myModule);
    }
    final LibraryTable libraries = table;
    final VirtualFile[] roots = getContentRoots();
    return new ModifiableRootModel() {
      @Override
      public LibraryTable getModuleLibraryTable() {
        return libraries;
      }

      @Override
      public ContentEntry[] getContentEntries() {
        ContentEntry[] entries = new ContentEntry[roots.length];
        for (int i = 0; i < roots.length; i++) entries[i] = new com.intellij.openapi.roots.impl.ContentEntryImpl(roots[i]);
        return entries;
      }
    };
  }

  @NotNull
  public VirtualFile[] getContentRoots() {
    VirtualFile root = myModule.getProject().getBaseDir();
    return root == null ? new VirtualFile[0] : new VirtualFile[]{root};
  }

  /** The module's order entries: the Python interpreter's, then the module's libraries. */
  public <R> R processOrder(RootPolicy<R> policy, R initialValue) {
    Sdk sdk = PythonSdkType.findPythonSdk(myModule);
    R value = sdk == null ? initialValue : policy.visitJdkOrderEntry(type -> sdk.getRootProvider().getFiles(type), initialValue);
    for (Library library : getModifiableModel().getModuleLibraryTable().getLibraries()) {
      value = policy.visitLibraryOrderEntry(() -> library, value);
    }
    return value;
  }
}
