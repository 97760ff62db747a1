package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * The from keyword of {% load name from library %}.
 */
public class DjangoFromExpressionImpl extends DjangoElementImpl {
  public DjangoFromExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }
}
