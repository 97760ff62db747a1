/*
 * A Cython include statement that exposes the names of the included file as if they were defined
 * here. Each getReference call builds a new CythonIncludeReference. Iterating names and looking up
 * one name each resolve that reference again and delegate to the resolved PyFile. An unresolved
 * target, or one that is not a PyFile, yields no names.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyImportedNameDefiner;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.impl.PyElementImpl;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonIncludeStatement extends PyElementImpl implements PyStatement, PyImportedNameDefiner {
  public CythonIncludeStatement(ASTNode astNode) {
    super(astNode);
  }

  @NotNull
  @Override
  public PsiReference getReference() {
    return new CythonIncludeReference(this);
  }

  @NotNull
  @Override
  public Iterable<PyElement> iterateNames() {
    final PsiElement resolved = getReference().resolve();
    if (resolved instanceof PyFile) {
      final Iterable<PyElement> result = ((PyFile)resolved).iterateNames();
      // A null name iterable from the file is replaced by an empty list.
      if (result != null) return result;
    }
    return Collections.emptyList();
  }

  @Override
  public PsiElement getElementNamed(String name) {
    final PsiElement resolved = getReference().resolve();
    return resolved instanceof PyFile ? ((PyFile)resolved).getElementNamed(name) : null;
  }

  @Override
  public boolean mustResolveOutside() {
    return true;
  }

  @Nullable
  public PyStringLiteralExpression getArgument() {
    // The first string literal child holds the included file name.
    return findChildByClass(PyStringLiteralExpression.class);
  }
}
