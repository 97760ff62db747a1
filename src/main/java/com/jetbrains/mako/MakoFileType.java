/*
 * Describes the Mako template file type to the IDE as one shared instance bound to the Mako
 * language, with a fixed name, description, default extension and icon.
 */
package com.jetbrains.mako;

import com.intellij.openapi.fileTypes.LanguageFileType;

import icons.PythonUltimateIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MakoFileType extends LanguageFileType {
  public static final MakoFileType INSTANCE = new MakoFileType();

  @NonNls
  public static final String DEFAULT_EXTENSION = "mako";
  @NonNls
  private static final String NAME = "Mako";
  @NonNls
  private static final String DESCRIPTION = "Mako template files";

  /**
   * The constructor is private so that INSTANCE stays the only object. It ties this file type to
   * MakoLanguage.INSTANCE.
   */
  private MakoFileType() {
    super(MakoLanguage.INSTANCE);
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
    return PythonUltimateIcons.Mako.Mako;
  }
}
