// Stand-in for the host's class: the root type of Python files and of their dialects.
package com.jetbrains.python.psi;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IStubFileElementType;

import org.jetbrains.annotations.NotNull;

public class PyFileElementType extends IStubFileElementType {
  public PyFileElementType(@NotNull Language language) {
    super("FILE", language);
  }

  @NotNull
  @Override
  public String getExternalId() {
    return "Python.FILE";
  }
}
