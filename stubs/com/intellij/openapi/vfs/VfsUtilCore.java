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
    if (!visitor.visitFile(file) || !file.isDirectory()) return;
    Iterable<VirtualFile> children = visitor.getChildrenIterable(file);
    for (VirtualFile child : children != null ? children : java.util.Arrays.asList(file.getChildren())) {
      visitChildrenRecursively(child, visitor);
    }
  }

  /** Whether ancestor is the file or above it (strictly above when strict). */
  public static boolean isAncestor(@NotNull VirtualFile ancestor, @NotNull VirtualFile file, boolean strict) {
    String relative = getRelativePath(file, ancestor, '/');
    return relative != null && !(strict && relative.isEmpty());
  }

  /** Visits the file and everything below it, depth first; stops when the processor returns false. */
  public static boolean processFilesRecursively(@NotNull VirtualFile root, @NotNull Processor<VirtualFile> processor) {
    if (!processor.process(root)) return false;
    if (root.isDirectory()) {
      for (VirtualFile child : root.getChildren()) {
        if (!processFilesRecursively(child, processor)) return false;
      }
    }
    return true;
  }
}
