/*
 * Gives a number literal its own source text as its value, without parsing it.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * A number literal.
 */
public class DjangoNumberLiteralImpl extends DjangoElementImpl implements DjangoLiteral {
  public DjangoNumberLiteralImpl(@NotNull ASTNode node) {
    super(node);
  }

  @NotNull
  @Override
  public String getValue() {
    // For 3.50 the value is the string "3.50" exactly as written, not a number.
    return getText();
  }
}
