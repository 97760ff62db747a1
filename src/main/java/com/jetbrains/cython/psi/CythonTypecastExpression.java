/*
 * PSI node for a cast whose type comes from its own children: the base type child gives the type,
 * and any name declarator child shapes it, through CythonPsiUtil.getDeclaredType.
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
 * A cast, &lt;type&gt;operand; its type is the type cast to.
 */
public class CythonTypecastExpression extends PyElementImpl implements PyExpression {
  public CythonTypecastExpression(ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    // Null when the cast has no base type child.
    return CythonPsiUtil.getDeclaredType(this, context);
  }
}
