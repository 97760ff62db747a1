// Stand-in for the host's class: virtual file helpers.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.Nullable;
import java.io.File;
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

  /** The folder at the path, made with its parents when missing. */
  @Nullable
  public static VirtualFile createDirectoryIfMissing(@NotNull String directoryPath) throws IOException {
    File directory = new File(directoryPath);
    if (!directory.isDirectory() && !directory.mkdirs()) throw new IOException("cannot make " + directoryPath);
    return LocalFileSystem.getInstance().findFileByIoFile(directory);
  }

  /** Makes the folder and those above it that are missing. */
  public static VirtualFile createDirectories(@NotNull String directoryPath) throws IOException {
    java.io.File directory = new java.io.File(directoryPath);
    if (!directory.isDirectory() && !directory.mkdirs()) throw new IOException("cannot create " + directoryPath);
    return LocalFileSystem.getInstance().findFileByIoFile(directory);
  }
}
