/*
 * Picks which reference object a name expression gets, so that Cython-specific resolution applies
 * only inside Cython files.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.cython.CythonLanguageDialect;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyImportElement;
import com.jetbrains.python.psi.impl.PyReferenceExpressionImpl;
import com.jetbrains.python.psi.resolve.PyResolveContext;

import org.jetbrains.annotations.NotNull;

public class CythonReferenceExpression extends PyReferenceExpressionImpl {
  public CythonReferenceExpression(ASTNode astNode) {
    super(astNode);
  }

  @NotNull
  @Override
  public PsiPolyVariantReference getReference(PyResolveContext context) {
    // Outside Cython files, behaviour is exactly the Python one.
    if (!CythonLanguageDialect.isInsideCythonFile(this)) return super.getReference(context);
    // Names inside a cimport element or a from-cimport statement are checked first and resolve
    // through CythonImportReference.
    PsiElement importStmt = PsiTreeUtil.getParentOfType(this, CythonCImportElement.class, CythonFromCImportStatement.class);
    if (importStmt != null) {
      return new CythonImportReference(this, context);
    }
    PsiElement cythonImportStatement = PsiTreeUtil.getParentOfType(this, PyImportElement.class, PyFromImportStatement.class);
    // Only unqualified names outside ordinary import statements get CythonReference. For example,
    // a qualified expression such as a.b, or a name inside a Python import, falls through to the
    // Python reference.
    if (!isQualified() && cythonImportStatement == null) {
      return new CythonReference(this, context);
    }
    return super.getReference(context);
  }
}
