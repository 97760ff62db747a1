package com.jetbrains.django.lang.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Receives the template variables that tags declare; false stops the walk.
 */
public interface VariableDeclarationProcessor {
  boolean processVariableDeclaration(String name, PsiElement declaration, PyTypeComputable typeComputable);

  /** The name looked for; null when every declaration is wanted. */
  @Nullable
  String getTargetName();
}
