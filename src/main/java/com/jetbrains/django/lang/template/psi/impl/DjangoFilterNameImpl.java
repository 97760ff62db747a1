/*
 * Gives a filter name a new DjangoFilterReference on each call, and a debug string that carries
 * its text.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.django.lang.template.psi.DjangoFilterName;
import com.jetbrains.django.lang.template.ref.DjangoFilterReference;

import org.jetbrains.annotations.NotNull;

/**
 * The name of a filter; it refers to the filter's definition.
 */
public class DjangoFilterNameImpl extends DjangoElementImpl implements DjangoFilterName {
  public DjangoFilterNameImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public DjangoFilterReference getReference() {
    // Nothing is cached, so two calls return two distinct reference objects.
    return new DjangoFilterReference(this);
  }

  @Override
  public String toString() {
    // For {{ x|upper }} this prints DjangoFilterName:upper.
    return "DjangoFilterName:" + getText();
  }
}
