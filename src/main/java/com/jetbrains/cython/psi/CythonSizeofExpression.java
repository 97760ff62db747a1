/*
 * PSI node built for SIZEOF_EXPRESSION nodes, whose type is always the Cython builtin size_t,
 * whatever its operand.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.jetbrains.cython.types.CythonBuiltinType;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.impl.PyElementImpl;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * sizeof(type); its type is size_t.
 */
public class CythonSizeofExpression extends PyElementImpl implements PyExpression {
  public CythonSizeofExpression(ASTNode node) {
    super(node);
  }

  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    // A new CythonBuiltinType with the single name size_t is built on each call; neither the
    // operand nor the context is read.
    return new CythonBuiltinType(Collections.singletonList("size_t"));
  }
}
