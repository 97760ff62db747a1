/*
 * Registers Django templates as a file type bound to the Django template language, with its name,
 * description, default html extension and the Django icon.
 */
package com.jetbrains.django.lang.template;

import com.intellij.openapi.fileTypes.LanguageFileType;

import icons.PythonUltimateIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Django template files; HTML files become Django templates where a module uses the Django
 * template language.
 */
public class DjangoTemplateFileType extends LanguageFileType {
  /**
   * The single shared instance; the private constructor stops others being made.
   */
  public static final DjangoTemplateFileType INSTANCE = new DjangoTemplateFileType();

  private DjangoTemplateFileType() {
    super(DjangoTemplateLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "DjangoTemplate";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Django template files";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    // html, so new templates get the same extension as plain HTML files.
    return "html";
  }

  @Override
  public Icon getIcon() {
    return PythonUltimateIcons.Django.Django;
  }
}
