/*
 * Defines Cython as a dialect of Python and owns the stub file element type built for it.
 */
package com.jetbrains.cython;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IStubFileElementType;
import com.jetbrains.cython.psi.elementTypes.CythonFileElementType;
import com.jetbrains.python.PythonLanguage;

import org.jetbrains.annotations.Nullable;

public class CythonLanguageDialect extends Language {
  private IStubFileElementType fileElementType;

  public CythonLanguageDialect() {
    super(PythonLanguage.getInstance(), "Cython");
    // The element type receives this instance and is created once, so each dialect object has its
    // own.
    fileElementType = new CythonFileElementType(this);
  }

  public static CythonLanguageDialect getInstance() {
    // Returns the language registered on the Cython file type, so callers share that object
    // instead of constructing a new one.
    return (CythonLanguageDialect) CythonFileType.INSTANCE.getLanguage();
  }

  public IStubFileElementType getFileElementType() {
    return fileElementType;
  }

  public static boolean isInsideCythonFile(@Nullable PsiElement element) {
    // Null or invalidated elements count as outside; a file in any other language, plain Python
    // included, gives false.
    if (element == null || !element.isValid()) return false;
    final PsiFile containingFile = element.getContainingFile();
    return containingFile != null && containingFile.getLanguage() instanceof CythonLanguageDialect;
  }
}
