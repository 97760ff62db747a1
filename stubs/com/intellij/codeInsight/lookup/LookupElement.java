// Stand-in for the host's class: one completion item.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LookupElement {
  @NotNull
  public abstract String getLookupString();

  @Override
  public String toString() {
    return getLookupString();
  }

  /** What the item stands for; the item itself unless it says otherwise. */
  @NotNull
  public Object getObject() {
    return this;
  }

  @Nullable
  public PsiElement getPsiElement() {
    Object object = getObject();
    return object instanceof PsiElement ? (PsiElement)object : null;
  }

  public void handleInsert(InsertionContext context) {
  }

  public void renderElement(LookupElementPresentation presentation) {
  }
}
