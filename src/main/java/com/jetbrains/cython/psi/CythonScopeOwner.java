package com.jetbrains.cython.psi;

import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;

import java.util.List;

/**
 * A scope that holds Cython declarations.
 */
public interface CythonScopeOwner extends ScopeOwner {
  /** The Cython declarations of the scope, in order. */
  List<? extends CythonNamedElement> getCythonNamedElements();
}
