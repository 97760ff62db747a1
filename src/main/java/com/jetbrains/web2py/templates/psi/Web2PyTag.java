package com.jetbrains.web2py.templates.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;

/** "{{ ... }}": its first child is the "{{". */
public class Web2PyTag extends Web2PyPsiElement {
  public Web2PyTag(@NotNull ASTNode node) {
    super(node);
  }

  /** The word (or "=") the tag's code begins with: "for", "extend", "pass" ...; null for an empty tag. */
  @Override
  public String getName() {
    PsiElement first = getFirstChild().getNextSibling();
    while (first instanceof PsiWhiteSpace) first = first.getNextSibling();
    while (first != null && first.getFirstChild() != null) first = first.getFirstChild();
    return first == null || first == getLastChild() ? null : first.getText();
  }

  @Override
  public String toString() {
    return "Web2PyTag";
  }
}
