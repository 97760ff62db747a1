/*
 * Represents a Chameleon template as a Python PSI file. It reuses the Python file implementation
 * but reports the Chameleon language, file type, display name and icon, and it offers no stub.
 */
package com.jetbrains.pyramid.templates.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.stubs.StubElement;
import com.jetbrains.pyramid.templates.ChameleonLanguage;
import com.jetbrains.pyramid.templates.file.ChameleonFileType;
import com.jetbrains.python.psi.impl.PyFileImpl;

import icons.PythonUltimateIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChameleonFile extends PyFileImpl {
  public ChameleonFile(FileViewProvider provider) {
    // The Chameleon language, not Python, is handed to the base class, so this tree is tied to
    // that language.
    super(provider, ChameleonLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public FileType getFileType() {
    return ChameleonFileType.INSTANCE;
  }

  @Override
  public String toString() {
    return "Chameleon file";
  }

  @Override
  public Icon getIcon(int flags) {
    return PythonUltimateIcons.Chameleon.Chameleon;
  }

  @Nullable
  @Override
  public StubElement getStub() {
    // Always null, so stub lookups made through this file never get a stub tree.
    return null;
  }
}
