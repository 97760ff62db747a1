// Stand-in for the host's interface: a module's content root and its folders.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface ContentEntry {
  VirtualFile getFile();

  void addSourceFolder(@NotNull VirtualFile file, boolean isTestSource);
}
