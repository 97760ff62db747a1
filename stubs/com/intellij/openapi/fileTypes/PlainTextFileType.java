// Stand-in for the host's class: the file type of files no registered type claims.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public class PlainTextFileType implements FileType {
  public static final PlainTextFileType INSTANCE = new PlainTextFileType();

  @Override
  @NotNull
  public String getName() {
    return "PLAIN_TEXT";
  }

  @Override
  @NotNull
  public String getDescription() {
    return "Plain text";
  }

  @Override
  @NotNull
  public String getDefaultExtension() {
    return "txt";
  }

  @Override
  public Icon getIcon() {
    return null;
  }
}
