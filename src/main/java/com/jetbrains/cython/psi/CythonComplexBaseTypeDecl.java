package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.impl.PyElementImpl;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A base type with an abstract declarator, such as "(int *)" or a template argument; its type is that of the inner
 * base type.
 */
public class CythonComplexBaseTypeDecl extends PyElementImpl implements CythonBaseTypeDecl {
  public CythonComplexBaseTypeDecl(ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    return CythonPsiUtil.getDeclaredType(this, context);
  }
}
