// Stand-in for the host's class: file helpers.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.InputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {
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

  @NotNull
  public static String loadTextAndClose(@NotNull InputStream stream) throws IOException {
    try (InputStream in = stream) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  public static void writeToFile(@NotNull File file, @NotNull byte[] text) throws IOException {
    Files.write(file.toPath(), text);
  }

  public static void writeToFile(@NotNull File file, @NotNull String text) throws IOException {
    writeToFile(file, text.getBytes(StandardCharsets.UTF_8));
  }

  public static void copy(@NotNull File from, @NotNull File to) throws IOException {
    Files.copy(from.toPath(), to.toPath());
  }

  @NotNull
  public static String getNameWithoutExtension(@NotNull String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }


  public static boolean createDirectory(@NotNull File dir) {
    return dir.isDirectory() || dir.mkdirs();
  }

  @NotNull
  public static File createTempFile(@NotNull String prefix, String suffix) throws IOException {
    return File.createTempFile(prefix, suffix);
  }

  public static boolean delete(@NotNull File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) delete(child);
    }
    return file.delete();
  }

  /** Copies what is in the source folder into the target folder. */
  public static void copyDirContent(@NotNull File source, @NotNull File target) throws IOException {
    File[] children = source.listFiles();
    if (children == null) throw new IOException("Cannot read " + source);
    for (File child : children) {
      File copy = new File(target, child.getName());
      if (child.isDirectory()) {
        createDirectory(copy);
        copyDirContent(child, copy);
      }
      else {
        Files.copy(child.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /** Whether ancestor is the file or above it (strictly above when strict). */
  public static boolean isAncestor(@NotNull File ancestor, @NotNull File file, boolean strict) {
    java.nio.file.Path a = ancestor.getAbsoluteFile().toPath().normalize(), f = file.getAbsoluteFile().toPath().normalize();
    return f.startsWith(a) && !(strict && f.equals(a));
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
  /** Moves the folder's content into the other and removes it; false if that fails. */
  public static boolean moveDirWithContent(@NotNull File fromDir, @NotNull File toDir) {
    try {
      File[] children = fromDir.listFiles();
      for (File child : children == null ? new File[0] : children) Files.move(child.toPath(), new File(toDir, child.getName()).toPath());
      Files.delete(fromDir.toPath());
      return true;
    }
    catch (IOException e) {
      return false;
    }
  }
}
