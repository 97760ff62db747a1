// Stand-in for the host's class: picks a file's type among the registered file types.
package com.intellij.openapi.fileTypes;

import host.Launcher;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

public class FileTypeManager {
  private static final FileTypeManager ourInstance = new FileTypeManager();

  @NotNull
  public static FileTypeManager getInstance() {
    return ourInstance;
  }

  /** The registered type listing the name's extension (its "extensions" attribute, else its default extension). */
  @NotNull
  public FileType getFileTypeByFileName(@NotNull String fileName) {
    String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
    for (Launcher.Extension registered : Launcher.registered("com.intellij.fileType")) {
      FileType fileType = (FileType)registered.instance;
      String extensions = registered.attributes.getOrDefault("extensions", fileType.getDefaultExtension());
      if (Arrays.asList(extensions.split(";")).contains(extension)) return fileType;
    }
    return PlainTextFileType.INSTANCE;
  }

  /** The extension patterns of the type: those of its registration, else its default extension. */
  @NotNull
  public java.util.List<FileNameMatcher> getAssociations(@NotNull FileType type) {
    String extensions = type.getDefaultExtension();
    for (Launcher.Extension registered : Launcher.registered("com.intellij.fileType")) {
      if (registered.instance == type) extensions = registered.attributes.getOrDefault("extensions", extensions);
    }
    java.util.List<FileNameMatcher> result = new java.util.ArrayList<FileNameMatcher>();
    for (String extension : extensions.split(";")) result.add(fileName -> fileName.endsWith("." + extension));
    return result;
  }

  /** The registered type with the extension; none of the registered types matches an unknown extension. */
  @NotNull
  public FileType getFileTypeByExtension(@NotNull String extension) {
    for (Launcher.Extension registered : Launcher.registered("com.intellij.fileType")) {
      FileType fileType = (FileType)registered.instance;
      String extensions = registered.attributes.getOrDefault("extensions", fileType.getDefaultExtension());
      if (Arrays.asList(extensions.split(";")).contains(extension)) return fileType;
    }
    return UNKNOWN;
  }

  private static final FileType UNKNOWN = new FileType() {
    @NotNull
    @Override
    public String getName() {
      return "UNKNOWN";
    }

    @NotNull
    @Override
    public String getDescription() {
      return "Unknown";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
      return "";
    }

    @Override
    public javax.swing.Icon getIcon() {
      return null;
    }
  };
}
