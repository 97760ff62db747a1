// Stand-in for the host's class: adds imports to a file: a from-import after the imports at its top.
package com.jetbrains.python.codeInsight.imports;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyImportStatementBase;

public class AddImportHelper {
  public enum ImportPriority {
    THIRD_PARTY
  }

  /**
   * Priority and anchor are ignored in this stub, so the statement always goes right after the
   * first run of imports; the host places it by priority group.
   */
  public static boolean addFromImportStatement(PsiFile file, String from, String name, String asName, ImportPriority priority,
                                               PsiElement anchor) {
    String text = "from " + from + " import " + name + (asName != null ? " as " + asName : "");
    ASTNode statement = PyElementGenerator.getInstance(file.getProject()).createFromText(LanguageLevel.getDefault(), PyFromImportStatement.class, text).getNode();
    ASTNode lastImport = null;
    for (ASTNode child = file.getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getPsi() instanceof PyImportStatementBase) lastImport = child;
      else if (!(child.getPsi() instanceof PsiWhiteSpace) && !(child.getPsi() instanceof PsiComment)) break;
    }
    ASTNode before = lastImport != null ? lastImport.getTreeNext() : file.getNode().getFirstChildNode();
    if (lastImport != null) file.getNode().addChild(new PsiWhiteSpaceImpl("\n"), before);
    file.getNode().addChild(statement, before);
    if (lastImport == null) file.getNode().addChild(new PsiWhiteSpaceImpl("\n"), before);
    return true;
  }

  /**
   * This stub always adds a new statement, while the host adds the name to an existing from-import
   * of the same module.
   */
  public static void addOrUpdateFromImportStatement(PsiFile file, String from, String name, String asName, ImportPriority priority,
                                                    PsiElement anchor) {
    addFromImportStatement(file, from, name, asName, priority, anchor);
  }
}
