// Stand-in for the host's class: file helpers.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.InputStream;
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
}
