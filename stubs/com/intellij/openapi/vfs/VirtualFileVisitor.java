// Stand-in for the host's class: a visitor over a directory tree.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VirtualFileVisitor<T> {
  /** Returns whether to go into the file's children. */
  public boolean visitFile(@NotNull VirtualFile file) {
    return true;
  }

  /** The children to visit; null means all of them. */
  @Nullable
  public Iterable<VirtualFile> getChildrenIterable(@NotNull VirtualFile file) {
    return null;
  }
}
