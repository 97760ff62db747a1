/*
 * Python reference expression for web2py templates that substitutes template-specific reference
 * classes during resolution.
 */
package com.jetbrains.web2py.templates.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiPolyVariantReference;
import com.jetbrains.python.psi.impl.PyReferenceExpressionImpl;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.web2py.templates.ref.Web2PyExprReference;
import com.jetbrains.web2py.templates.ref.Web2PyQualifiedReference;

import org.jetbrains.annotations.NotNull;

public class Web2PyReferenceExpression extends PyReferenceExpressionImpl {
  public Web2PyReferenceExpression(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public String toString() {
    // The element type name is appended so tree dumps show which node type this expression came
    // from.
    return "Web2PyReferenceExpression:" + getNode().getElementType().toString();
  }

  @Override
  @NotNull
  public PsiPolyVariantReference getReference(PyResolveContext context) {
    // Qualified names such as a.b get the qualified reference, bare names get the expression
    // reference, and both receive the same resolve context.
    if (isQualified()) {
      return new Web2PyQualifiedReference(this, context);
    }
    else {
      return new Web2PyExprReference(this, context);
    }
  }
}
