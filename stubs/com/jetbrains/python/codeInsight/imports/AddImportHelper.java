// Stand-in for the host's class: adds imports to a file. The stand-in edits no files.
package com.jetbrains.python.codeInsight.imports;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

public class AddImportHelper {
  public enum ImportPriority {
    BUILTIN, THIRD_PARTY, PROJECT
  }

  public static boolean addFromImportStatement(PsiFile file, String from, String name, String asName, ImportPriority priority,
                                               PsiElement anchor) {
    throw new IncorrectOperationException("the stand-in edits no text: from " + from + " import " + name);
  }

  public static void addOrUpdateFromImportStatement(PsiFile file, String from, String name, String asName, ImportPriority priority,
                                                    PsiElement anchor) {
    addFromImportStatement(file, from, name, asName, priority, anchor);
  }
}
