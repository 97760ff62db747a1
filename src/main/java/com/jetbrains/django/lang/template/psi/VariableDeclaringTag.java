package com.jetbrains.django.lang.template.psi;

import com.intellij.psi.PsiElement;

/**
 * A tag that declares template variables (for, with, regroup, url ... as, ...).
 */
public interface VariableDeclaringTag extends PsiElement, PyTypeComputable {
  boolean processVariableDeclarations(VariableDeclarationProcessor processor, boolean scopeOpen);
}
