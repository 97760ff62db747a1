// Stand-in for the host's interface: which files belong to the project.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface ProjectFileIndex {
  boolean isInContent(@NotNull VirtualFile file);
}
