package com.jetbrains.cython;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cython sources (.pyx), definition files (.pxd) and include files (.pxi). The only instance makes the only Cython
 * language, so the language can be reached through it.
 */
public class CythonFileType extends LanguageFileType {
  public static final CythonFileType INSTANCE = new CythonFileType();

  @NonNls
  public static final String DEFAULT_EXTENSION = "pyx";

  private CythonFileType() {
    super(new CythonLanguageDialect());
  }

  @NotNull
  public String getName() {
    return "Cython";
  }

  @NotNull
  public String getDescription() {
    return "Cython files";
  }

  @NotNull
  public String getDefaultExtension() {
    return DEFAULT_EXTENSION;
  }

  @Nullable
  public Icon getIcon() {
    return null;
  }
}
