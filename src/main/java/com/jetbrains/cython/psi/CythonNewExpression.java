/*
 * PSI node built for NEW_EXPRESSION nodes, a C++ allocation; it is a Python expression to the rest
 * of the code but reports no type.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.impl.PyElementImpl;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * new Class(arguments), a C++ allocation; no type is inferred for it.
 */
public class CythonNewExpression extends PyElementImpl implements PyExpression {
  public CythonNewExpression(ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    // Null whatever class or arguments are written, since nothing is inferred here.
    return null;
  }
}
