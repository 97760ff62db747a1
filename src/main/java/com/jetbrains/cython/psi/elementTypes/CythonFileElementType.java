/*
 * Reuses the Python file element type for a given language, overriding only the external id so
 * Cython files get an id of their own.
 */
package com.jetbrains.cython.psi.elementTypes;

import com.intellij.lang.Language;
import com.jetbrains.python.psi.PyFileElementType;

import org.jetbrains.annotations.NotNull;

public class CythonFileElementType extends PyFileElementType {

  public CythonFileElementType(Language language) {
    super(language);
  }

  @NotNull
  @Override
  public String getExternalId() {
    return "cython.FILE";
  }
}
