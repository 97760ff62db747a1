package com.jetbrains.cython.types;

import com.jetbrains.python.psi.types.PyType;

/**
 * A type of Cython's C level.
 */
public interface CythonType extends PyType {
}
