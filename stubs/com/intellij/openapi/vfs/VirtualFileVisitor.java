// Stand-in for the host's class: a visitor over a directory tree.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VirtualFileVisitor<T> {
  /** Continue into the file's children. */
  protected static final Result CONTINUE = new Result(null);
  private final int myDepthLimit;

  /** What to do after a file: go on, or skip to after the given folder. */
  public static final class Result {
    final VirtualFile skipToParent;

    Result(VirtualFile skipToParent) {
      this.skipToParent = skipToParent;
    }
  }

  /** A visiting option: how deep to go. */
  public static final class Option {
    final int depth;

    Option(int depth) {
      this.depth = depth;
    }
  }

  protected VirtualFileVisitor(Option... options) {
    int depth = Integer.MAX_VALUE;
    for (Option option : options) depth = Math.min(depth, option.depth);
    myDepthLimit = depth;
  }

  public static Option limit(int maxDepth) {
    return new Option(maxDepth);
  }

  /** Ends the visit of the folder's remaining files. */
  protected final Result skipTo(VirtualFile parentToSkip) {
    return new Result(parentToSkip);
  }

  public int getDepthLimit() {
    return myDepthLimit;
  }

  /** Returns what to do next; by default visitFile decides whether to go into the file's children. */
  @NotNull
  public Result visitFileEx(@NotNull VirtualFile file) {
    return visitFile(file) ? CONTINUE : SKIP_CHILDREN;
  }

  protected static final Result SKIP_CHILDREN = new Result(null);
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
