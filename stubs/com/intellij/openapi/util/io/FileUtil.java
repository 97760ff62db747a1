// Stand-in for the host's class: file helpers.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {
  private FileUtil() {
  }

  @NotNull
  public static String toSystemIndependentName(@NotNull String path) {
    return path.replace('\\', '/');
  }

  @NotNull
  public static String toSystemDependentName(@NotNull String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  @NotNull
  public static String loadFile(@NotNull File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /** The name without its last extension: "a.tar.gz" gives "a.tar". */
  @NotNull
  public static String getNameWithoutExtension(@NotNull String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  /** The first of prefix, prefix1, prefix2, ... (with the extension) that does not exist in the folder. */
  @NotNull
  public static File findSequentNonexistentFile(@NotNull File parent, @NotNull String prefix, @NotNull String extension) {
    String suffix = extension.isEmpty() ? "" : "." + extension;
    File file = new File(parent, prefix + suffix);
    for (int i = 1; file.exists(); i++) file = new File(parent, prefix + i + suffix);
    return file;
  }

  public static void rename(@NotNull File source, @NotNull File target) throws IOException {
    Files.move(source.toPath(), target.toPath());
  }

  /** Moves the folder's content into the target folder and deletes the folder. */
  public static void moveDirWithContent(@NotNull File fromDir, @NotNull File toDir) throws IOException {
    File[] children = fromDir.listFiles();
    for (File child : children == null ? new File[0] : children) Files.move(child.toPath(), new File(toDir, child.getName()).toPath());
    Files.delete(fromDir.toPath());
  }
}
