/*
 * Provides the root node of a Mako template, built on the Python file implementation but created
 * under the Mako language. It reports the Mako file type, the Mako icon and a fixed description,
 * so Python file handling applies to template content.
 */
package com.jetbrains.mako.psi.impl;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.jetbrains.mako.MakoFileType;
import com.jetbrains.mako.MakoLanguage;
import com.jetbrains.python.psi.impl.PyFileImpl;

import icons.PythonUltimateIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class MakoFile extends PyFileImpl {
  public MakoFile(FileViewProvider p) {
    super(p, MakoLanguage.INSTANCE);
  }

  @Override
  @NotNull
  public FileType getFileType() {
    return MakoFileType.INSTANCE;
  }

  @Override
  public String toString() {
    return "Mako template file";
  }

  @Override
  public Icon getIcon(int flags) {
    return PythonUltimateIcons.Mako.Mako;
  }
}
