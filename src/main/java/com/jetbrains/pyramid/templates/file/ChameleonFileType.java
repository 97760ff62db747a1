/*
 * Registers Chameleon templates as a language file type: one shared instance ties files with the
 * pt default extension to ChameleonLanguage and gives the fixed name, description and icon shown
 * for them.
 */
package com.jetbrains.pyramid.templates.file;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.jetbrains.pyramid.templates.ChameleonLanguage;

import icons.PythonUltimateIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/* @noinspection UnusedDeclaration */
public class ChameleonFileType extends LanguageFileType {
  /**
   * The single shared instance; other code tests file types against it by identity, as the editor
   * highlighter does.
   */
  public static final ChameleonFileType INSTANCE = new ChameleonFileType();
  @NonNls public static final String DEFAULT_EXTENSION = "pt";
  
  @NonNls private static final String NAME = "Chameleon";
  @NonNls private static final String DESCRIPTION = "Chameleon template files";

  private ChameleonFileType() {
    super(ChameleonLanguage.INSTANCE);
  }

  @NotNull
  public String getName() {
    return NAME;
  }

  @NotNull
  public String getDescription() {
    return DESCRIPTION;
  }

  @NotNull
  public String getDefaultExtension() {
    return DEFAULT_EXTENSION;
  }

  @Nullable
  public Icon getIcon() {
    return PythonUltimateIcons.Chameleon.Chameleon;
  }
}
