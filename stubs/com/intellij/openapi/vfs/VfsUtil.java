// Stand-in for the host's class: virtual file helpers.
package com.intellij.openapi.vfs;

import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VfsUtil extends VfsUtilCore {
  public static void saveText(@NotNull VirtualFile file, @NotNull String text) throws IOException {
    file.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
  }

  /** The file and everything below it, depth first. */
  @NotNull
  public static java.util.List<VirtualFile> collectChildrenRecursively(@NotNull VirtualFile root) {
    java.util.List<VirtualFile> result = new java.util.ArrayList<VirtualFile>();
    processFilesRecursively(root, file -> result.add(file));
    return result;
  }
}
