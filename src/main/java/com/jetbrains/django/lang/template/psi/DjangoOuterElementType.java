package com.jetbrains.django.lang.template.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.ILeafElementType;
import com.jetbrains.django.lang.template.psi.impl.DjangoOuterLanguageElement;

import org.jetbrains.annotations.NotNull;

/**
 * A token type for the text of the other language of a template: its leaves are outer language
 * elements.
 */
public class DjangoOuterElementType extends DjangoElementType implements ILeafElementType {
  public DjangoOuterElementType(@NotNull String debugName) {
    super(debugName);
  }

  @NotNull
  @Override
  public ASTNode createLeafNode(@NotNull CharSequence text) {
    return new DjangoOuterLanguageElement(this, text);
  }
}
