// Stand-in for the host's interface: a module's dependency on a library.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public interface LibraryOrderEntry {
  Library getLibrary();

  /** The library's roots of the type that exist (its file:// urls). */
  default VirtualFile[] getRootFiles(OrderRootType type) {
    List<VirtualFile> files = new ArrayList<VirtualFile>();
    for (String url : getLibrary().getModifiableModel().getUrls(type)) {
      VirtualFile file = LocalFileSystem.getInstance().findFileByPath(url.replaceFirst("^file://", ""));
      if (file != null) files.add(file);
    }
    return files.toArray(new VirtualFile[0]);
  }
}
