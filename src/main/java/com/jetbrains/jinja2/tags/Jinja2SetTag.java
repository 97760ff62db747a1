package com.jetbrains.jinja2.tags;

import com.intellij.lang.ASTNode;
import com.jetbrains.django.lang.template.psi.VariableDeclarationProcessor;
import com.jetbrains.django.lang.template.psi.VariableDeclaringTag;
import com.jetbrains.django.lang.template.tags.DjangoTag;
import com.jetbrains.django.lang.template.tags.VariableDeclaringTagBase;
import com.jetbrains.python.psi.types.PyType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {% set name = value %}: declares the names for the rest of the template.
 */
public class Jinja2SetTag extends DjangoTag implements VariableDeclaringTag {
  public Jinja2SetTag(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public boolean processVariableDeclarations(VariableDeclarationProcessor processor, boolean scopeOpen) {
    return VariableDeclaringTagBase.processVariableDeclarations(processor, true, this);
  }

  @Nullable
  @Override
  public PyType computeVariableType() {
    return null;
  }

  @Override
  public String toString() {
    return "Jinja2SetTag";
  }
}
