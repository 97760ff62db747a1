/*
 * Computes the type named by a simple base-type declaration, either from a reference-expression
 * child or from its raw identifier tokens.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.jetbrains.cython.types.CythonBuiltinType;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.impl.PyElementImpl;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonSimpleBaseTypeDecl extends PyElementImpl implements CythonBaseTypeDecl {
  public CythonSimpleBaseTypeDecl(ASTNode astNode) {
    super(astNode);
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    final PyReferenceExpression typeExpression = findChildByClass(PyReferenceExpression.class);
    if (typeExpression != null) {
      PyType type = context.getType(typeExpression);
      // A class type named "object" is turned into null. Any other result, including null itself,
      // is returned unchanged.
      if (!(type instanceof PyClassType) || !"object".equals(type.getName())) {
        return type;
      }
      return null;
    }

    else {
      // Without a reference expression, the text of each identifier token is collected in source
      // order into a CythonBuiltinType. For example, two identifier tokens give a two-element name
      // list, and no tokens give an empty list.
      final List<String> components = new ArrayList<>();
      for (PsiElement id : findChildrenByType(PyTokenTypes.IDENTIFIER)) {
        components.add(id.getText());
      }
      return new CythonBuiltinType(components);
    }
  }
}
