/*
 * PSI element for a static tag that reuses the inherited first-literal check but resolves that
 * literal against static files instead of templates, building the reference set from the literal's
 * string value. Variable declarations are delegated to a shared helper, and no variable type is
 * computed.
 */
package com.jetbrains.django.lang.template.tags;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.jetbrains.django.lang.template.psi.VariableDeclarationProcessor;
import com.jetbrains.django.lang.template.psi.VariableDeclaringTag;
import com.jetbrains.django.lang.template.psi.impl.DjangoNamedExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoStringLiteralImpl;
import com.jetbrains.django.lang.template.ref.DjangoReferenceProvidingTag;
import com.jetbrains.django.lang.template.ref.DjangoStaticFileReferenceSet;
import com.jetbrains.python.psi.types.PyType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoStaticTag extends DjangoIncludeExtendsTag implements DjangoReferenceProvidingTag, VariableDeclaringTag {
  public DjangoStaticTag(@NotNull final ASTNode astNode) {
    super(astNode);
  }

  @Override
  public String toString() {
    return "DjangoStaticTag";
  }

  @Override
  public PsiReference[] getStringLiteralReferences(DjangoStringLiteralImpl str) {
    // Only the first direct string literal becomes a static file reference set; later literals get
    // none.
    if (isFirstStringLiteral(str))
      return new DjangoStaticFileReferenceSet(str.getStringValue(), str).getAllReferences();
    return PsiReference.EMPTY_ARRAY;
  }

  @Override
  public PsiReference[] getNamedExpressionReferences(DjangoNamedExpressionImpl namedExpression) {
    return PsiReference.EMPTY_ARRAY;
  }

  @Override
  public boolean processVariableDeclarations(VariableDeclarationProcessor processor, boolean supportGlobalVariables) {
    // The shared helper receives this tag and the global-variable flag unchanged.
    return VariableDeclaringTagBase.processVariableDeclarations(processor, supportGlobalVariables, this);
  }

  @Override
  @Nullable
  public PyType computeVariableType() {
    return null;
  }
}
