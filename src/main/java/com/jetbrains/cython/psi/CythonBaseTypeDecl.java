package com.jetbrains.cython.psi;

import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyTypedElement;

/**
 * The base type of a declaration, before its declarators.
 */
public interface CythonBaseTypeDecl extends PyElement, PyTypedElement {
}
