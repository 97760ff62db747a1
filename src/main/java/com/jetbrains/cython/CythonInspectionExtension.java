/*
 * Tunes the Python inspections for Cython code by telling them which findings to drop. Each
 * override answers one question from the element or type it is given alone, and none keeps state.
 */
package com.jetbrains.cython;

import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.cython.psi.CythonCImportStatement;
import com.jetbrains.cython.psi.CythonClass;
import com.jetbrains.cython.psi.CythonFile;
import com.jetbrains.cython.psi.CythonFromCImportStatement;
import com.jetbrains.cython.types.CythonBuiltinType;
import com.jetbrains.cython.types.CythonType;
import com.jetbrains.python.inspections.PyInspectionExtension;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.types.PyType;

import org.jetbrains.annotations.NotNull;

public class CythonInspectionExtension extends PyInspectionExtension {
  @Override
  public boolean ignoreMethodParameters(@NotNull PyFunction function) {
    final PyClass containingClass = function.getContainingClass();
    // Parameters of methods in Cython C++ classes are exempt; functions outside any class, or in
    // other classes, get false.
    if (containingClass instanceof CythonClass) {
      final CythonClass cls = (CythonClass)containingClass;
      if (cls.isCppClass()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean ignorePackageNameInRequirements(@NotNull PyQualifiedExpression importedExpression) {
    // Any expression nested at any depth inside a cimport or from-cimport statement is exempt from
    // the package-requirement check.
    return PsiTreeUtil.getParentOfType(importedExpression, CythonFromCImportStatement.class, CythonCImportStatement.class) != null;
  }

  @Override
  public boolean ignoreUnresolvedReference(@NotNull PyElement element, @NotNull PsiReference reference) {
    final PsiFile file = element.getContainingFile();
    // Every unresolved reference in a Cython include file is ignored; other files keep the
    // warning.
    return file instanceof CythonFile && ((CythonFile) file).isIncludeFile();
  }

  @Override
  public boolean ignoreUnresolvedMember(@NotNull PyType type, @NotNull String name) {
    // && binds tighter than ||, so any member of a Cython builtin type is accepted, while on other
    // Cython types only special names are.
    return type instanceof CythonBuiltinType || type instanceof CythonType && PyUtil.isSpecialName(name);
  }
}
