package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.psi.templateLanguages.OuterLanguageElementImpl;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Text of the other language in a template tree, or template code in the other language's tree.
 */
public class DjangoOuterLanguageElement extends OuterLanguageElementImpl {
  public DjangoOuterLanguageElement(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type, text);
  }
}
