// Stand-in for the host's class: the file type of Python files (*.py).
package com.jetbrains.python;

import com.intellij.openapi.fileTypes.LanguageFileType;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public class PythonFileType extends LanguageFileType {
  public static final PythonFileType INSTANCE = new PythonFileType();

  private PythonFileType() {
    super(PythonLanguage.getInstance());
  }

  @Override
  @NotNull
  public String getName() {
    return "Python";
  }

  @Override
  @NotNull
  public String getDescription() {
    return "Python files";
  }

  @Override
  @NotNull
  public String getDefaultExtension() {
    return "py";
  }

  @Override
  public Icon getIcon() {
    // Gives no icon in this stub, unlike the host's Python file type, which has its own file icon.
    return null;
  }
}
