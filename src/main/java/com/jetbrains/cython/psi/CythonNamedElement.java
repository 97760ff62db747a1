package com.jetbrains.cython.psi;

import com.intellij.psi.PsiNameIdentifierOwner;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyTypedElement;

import org.jetbrains.annotations.Nullable;

/**
 * A Cython declaration whose name is given by a name declarator.
 */
public interface CythonNamedElement extends PyElement, PsiNameIdentifierOwner, PyTypedElement {
  @Nullable
  CythonNameDecl getNameDecl();

  /** Whether this only announces a declaration made in full elsewhere (a body left out). */
  boolean isForwardDeclaration();
}
