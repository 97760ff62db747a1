package com.jetbrains.jinja2.tags;

import com.intellij.lang.ASTNode;
import com.jetbrains.django.lang.template.psi.impl.DjangoElementImpl;

import org.jetbrains.annotations.NotNull;

/**
 * A call, as in {{ input("name") }}: the callee and its arguments.
 */
public class Jinja2FunctionCall extends DjangoElementImpl {
  public Jinja2FunctionCall(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public String toString() {
    return "Jinja2FunctionCall";
  }
}
