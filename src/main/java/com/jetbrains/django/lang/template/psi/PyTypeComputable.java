package com.jetbrains.django.lang.template.psi;

import com.jetbrains.python.psi.types.PyType;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the Python type of the variables it declares.
 */
public interface PyTypeComputable {
  @Nullable
  PyType computeVariableType();
}
