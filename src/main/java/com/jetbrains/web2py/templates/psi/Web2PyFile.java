/*
 * PSI file for web2py templates: a Python file implementation bound to the web2py language and
 * file type, with its own icon and display name.
 */
package com.jetbrains.web2py.templates.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.jetbrains.python.psi.impl.PyFileImpl;
import com.jetbrains.web2py.templates.Web2PyLanguage;
import com.jetbrains.web2py.templates.file.Web2PyFileType;

import icons.PythonUltimateIcons;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Web2PyFile extends PyFileImpl {
  public Web2PyFile(FileViewProvider provider) {
    super(provider, Web2PyLanguage.INSTANCE);
  }

  @Override
  @NotNull
  public FileType getFileType() {
    return Web2PyFileType.INSTANCE;
  }

  @Override
  public String toString() {
    return "Web2Py file";
  }

  @Override
  public Icon getIcon(int flags) {
    return PythonUltimateIcons.Web2py.Web2py;
  }

  @Nullable
  @Override
  public StubElement getStub() {
    // Returning null offers no stub, so callers work from the parsed tree.
    return null;
  }

  /**
   * Scans only the file's direct children, in document order; tags nested deeper are not
   * collected, and a file with none yields an empty list.
   */
  public List<Web2PyExtendIncludeTag> getIncludeExtendTags() {
    List<Web2PyExtendIncludeTag> tags = new ArrayList<>();

    for (PsiElement child : getChildren()) {
      if (child instanceof Web2PyExtendIncludeTag) {
        tags.add((Web2PyExtendIncludeTag)child);
      }
    }

    return tags;
  }
}
