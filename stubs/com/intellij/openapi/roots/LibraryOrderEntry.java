// Stand-in for the host's interface: a module's dependency on a library.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.VirtualFile;

public interface LibraryOrderEntry {
  Library getLibrary();

  /** The library's root files; the stand-in's libraries list none. */
  default VirtualFile[] getRootFiles(OrderRootType type) {
    return new VirtualFile[0];
  }
}
