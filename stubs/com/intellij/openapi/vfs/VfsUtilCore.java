// Stand-in for the host's class: virtual file helpers.
package com.intellij.openapi.vfs;

import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VfsUtilCore {
  @NotNull
  public static String loadText(@NotNull VirtualFile file) throws IOException {
    return new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
  }

  /** The path of file below ancestor with the given separator, or null when it is not below. */
  @Nullable
  public static String getRelativePath(@NotNull VirtualFile file, @NotNull VirtualFile ancestor, char separator) {
    String path = file.getPath();
    String root = ancestor.getPath();
    if (path.equals(root)) return "";
    if (!path.startsWith(root.endsWith("/") ? root : root + "/")) return null;
    return path.substring(root.endsWith("/") ? root.length() : root.length() + 1).replace('/', separator);
  }

  public static void visitChildrenRecursively(@NotNull VirtualFile file, @NotNull VirtualFileVisitor<?> visitor) {
    visit(file, visitor, 0);
  }

  /** Null to go on; else the result that ends the visit up to its folder. */
  private static VirtualFileVisitor.Result visit(VirtualFile file, VirtualFileVisitor<?> visitor, int depth) {
    VirtualFileVisitor.Result result = visitor.visitFileEx(file);
    if (result.skipToParent != null) return result;
    if (result != VirtualFileVisitor.CONTINUE || !file.isDirectory() || depth >= visitor.getDepthLimit()) return null;
    Iterable<VirtualFile> children = visitor.getChildrenIterable(file);
    for (VirtualFile child : children != null ? children : java.util.Arrays.asList(file.getChildren())) {
      VirtualFileVisitor.Result skip = visit(child, visitor, depth + 1);
      if (skip != null) return skip.skipToParent.equals(file) ? null : skip;
    }
    return null;
  }

  public static boolean processFilesRecursively(@NotNull VirtualFile root, @NotNull Processor<VirtualFile> processor) {
    if (!processor.process(root)) return false;
    for (VirtualFile child : root.isDirectory() ? root.getChildren() : new VirtualFile[0]) {
      if (!processFilesRecursively(child, processor)) return false;
    }
    return true;
  }

  /** Whether ancestor is the file or above it (strictly above when strict). */
  public static boolean isAncestor(@NotNull VirtualFile ancestor, @NotNull VirtualFile file, boolean strict) {
    String relative = getRelativePath(file, ancestor, '/');
    return relative != null && !(strict && relative.isEmpty());
  }

  /** The nearest folder (or file) both are in, or null. */
  @Nullable
  public static VirtualFile getCommonAncestor(@NotNull VirtualFile file1, @NotNull VirtualFile file2) {
    for (VirtualFile ancestor = file1; ancestor != null; ancestor = ancestor.getParent()) {
      if (isAncestor(ancestor, file2, false)) return ancestor;
    }
    return null;
  }
}
