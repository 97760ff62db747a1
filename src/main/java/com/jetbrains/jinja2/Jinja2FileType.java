/*
 * Registers Jinja2 templates as an IDE file type bound to Jinja2Language, supplying its display
 * name, description, default extension and icon; Jinja2Language returns this shared instance as
 * its associated file type.
 */
package com.jetbrains.jinja2;

import com.intellij.openapi.fileTypes.LanguageFileType;

import icons.PythonUltimateIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class Jinja2FileType extends LanguageFileType {

  public static Jinja2FileType INSTANCE = new Jinja2FileType();

  private Jinja2FileType() {
    super(Jinja2Language.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "Jinja2";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Jinja 2 template files";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "jinja2";
  }

  @Override
  public Icon getIcon() {
    return PythonUltimateIcons.Jinja2.Jinja2;
  }
}
