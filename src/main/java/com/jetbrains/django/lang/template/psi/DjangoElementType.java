/*
 * Ties each element type to the Django template language and makes its composite node through
 * DjangoExpressionASTFactory.createComposite, so the node class depends on the type.
 */
package com.jetbrains.django.lang.template.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;
import com.jetbrains.django.lang.template.psi.impl.DjangoExpressionASTFactory;

import org.jetbrains.annotations.NotNull;

/**
 * A token or node type of the Django template language.
 */
public class DjangoElementType extends IElementType implements ICompositeElementType {
  public DjangoElementType(@NotNull String debugName) {
    super(debugName, DjangoTemplateLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public ASTNode createCompositeNode() {
    // The factory gives XML_TAG a DjangoTagElementImpl and every other type a plain
    // CompositeElement.
    return DjangoExpressionASTFactory.createComposite(this);
  }
}
