// Stand-in for the host's class: a leaf holding text of another language of the file.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class OuterLanguageElementImpl extends LeafPsiElement implements OuterLanguageElement {
  public OuterLanguageElementImpl(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type, text);
  }
}
