/*
 * Base visitor for Django template PSI elements whose visit methods chain from specific to
 * general, so a subclass can override at whatever level it needs. The include/extends, block, load
 * and tag-name methods pass through visitDjangoElement, and the URL tag passes through visitTag;
 * every chain ends in visitElement. Overriding a more specific method cuts off the general ones
 * for that element unless it calls super.
 */
package com.jetbrains.django.lang.template;

import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.django.lang.template.psi.impl.DjangoElementImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoRelationExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoStringLiteralImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoVariableReferenceImpl;
import com.jetbrains.django.lang.template.tags.DjangoBlockTag;
import com.jetbrains.django.lang.template.tags.DjangoIncludeExtendsTag;
import com.jetbrains.django.lang.template.tags.DjangoLoadTag;
import com.jetbrains.django.lang.template.tags.DjangoTag;
import com.jetbrains.django.lang.template.tags.DjangoUrlTag;

import org.jetbrains.annotations.NotNull;

public abstract class DjangoTemplateVisitor extends PsiElementVisitor {
  public void visitDjangoElement(DjangoElementImpl djangoElement) {
    visitElement(djangoElement);
  }

  public void visitIncludeExtendsTag(DjangoIncludeExtendsTag includeExtendsTag) {
    visitDjangoElement(includeExtendsTag);
  }

  public void visitBlockTag(DjangoBlockTag blockTag) {
    visitDjangoElement(blockTag);
  }
  
  public void visitLoadTag(DjangoLoadTag djangoLoadTag) {
    visitDjangoElement(djangoLoadTag);
  }

  public void visitDjangoTagName(DjangoTagNameImpl djTagName) {
    visitDjangoElement(djTagName);
  }
  
  /**
   * Tag elements, string literals, variable references and relation expressions go straight to
   * visitElement, so an override of visitDjangoElement never sees them.
   */
  public void visitDjangoTagElement(DjangoTagElementImpl djTagElE) {
    visitElement(djTagElE);
  }

  public void visitStringLiteral(DjangoStringLiteralImpl djangoStringLiteral) {
    visitElement(djangoStringLiteral);
  }

  public void visitVariableReference(DjangoVariableReferenceImpl djangoVariableReference) {
    visitElement(djangoVariableReference);
  }

  public void visitRelationExpression(DjangoRelationExpressionImpl djangoRelationExpression) {
    visitElement(djangoRelationExpression);
  }

  /**
   * URL tags reach visitTag, not visitDjangoElement.
   */
  public void visitUrlTag(@NotNull DjangoUrlTag urlTag) {
    visitTag(urlTag);
  }

  public void visitTag(@NotNull DjangoTag tag) {
    visitElement(tag);
  }
  
}
