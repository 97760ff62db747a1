// Stand-in for the host's interface: the roots of an SDK or library.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface RootProvider {
  @NotNull
  VirtualFile[] getFiles(@NotNull OrderRootType rootType);
}
