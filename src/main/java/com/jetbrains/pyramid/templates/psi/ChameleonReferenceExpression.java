/*
 * A Python reference expression for Chameleon templates that hands out template-aware references.
 * A dotted name gets a ChameleonQualifiedReference and a bare name gets a ChameleonExprReference,
 * each built with the caller's resolve context.
 */
package com.jetbrains.pyramid.templates.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiPolyVariantReference;
import com.jetbrains.pyramid.templates.ref.ChameleonExprReference;
import com.jetbrains.pyramid.templates.ref.ChameleonQualifiedReference;
import com.jetbrains.python.psi.impl.PyReferenceExpressionImpl;
import com.jetbrains.python.psi.resolve.PyResolveContext;

import org.jetbrains.annotations.NotNull;

public class ChameleonReferenceExpression extends PyReferenceExpressionImpl {

  public ChameleonReferenceExpression(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public String toString() {
    // Debug text joins the class name and the node's element type, e.g.
    // ChameleonReferenceExpression:<element type>.
    return "ChameleonReferenceExpression" + ":" + getNode().getElementType().toString();
  }

  @NotNull
  @Override
  public PsiPolyVariantReference getReference(PyResolveContext pyResolveContext) {
    // A new reference object is built on each call, and the qualifier check decides which set of
    // resolution rules applies.
    if (this.isQualified()) {
      return new ChameleonQualifiedReference(this, pyResolveContext);
    }
    else {
      return new ChameleonExprReference(this, pyResolveContext);
    }
  }
}
