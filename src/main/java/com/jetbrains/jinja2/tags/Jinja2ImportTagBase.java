package com.jetbrains.jinja2.tags;

import com.intellij.lang.ASTNode;
import com.jetbrains.django.lang.template.tags.DjangoIncludeExtendsTag;

import org.jetbrains.annotations.NotNull;

/**
 * A tag whose first string names a template, which it imports from.
 */
public class Jinja2ImportTagBase extends DjangoIncludeExtendsTag {
  public Jinja2ImportTagBase(@NotNull ASTNode astNode) {
    super(astNode);
  }
}
