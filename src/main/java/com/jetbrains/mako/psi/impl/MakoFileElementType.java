/*
 * Provides the file element type for Mako templates: the Python file element type under the Mako
 * language, with its own external id.
 */
package com.jetbrains.mako.psi.impl;

import com.jetbrains.mako.MakoLanguage;
import com.jetbrains.python.psi.PyFileElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Element type corresponds to Mako template file
 */
public class MakoFileElementType extends PyFileElementType {
  public MakoFileElementType() {
    super(MakoLanguage.INSTANCE);
  }


  @Override
  @NotNull
  public String getExternalId() {
    return "Mako.FileType";
  }
}
