/*
 * URL view node in a template, as its toString shows. It carries a flag set at creation time and
 * reads the URL name from a string-literal child.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.StringLiteralExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoUrlViewImpl extends DjangoElementImpl {
  /**
   * Given by whoever creates the node and never taken from its text.
   */
  private final boolean inQuotes;

  public DjangoUrlViewImpl(@NotNull ASTNode astNode, boolean in) {
    super(astNode);
    inQuotes = in;
  }

  public boolean isInQuotes() {
    return inQuotes;
  }

  @Nullable
  public String getUrlName() {
    // Only the first StringLiteralExpression child counts, and with none the name is null.
    final StringLiteralExpression firstChild = PsiTreeUtil.getChildOfType(this, StringLiteralExpression.class);
    return firstChild != null ? firstChild.getStringValue() : null;
  }

  public String toString() {
    return "DjangoUrlView";
  }
}
