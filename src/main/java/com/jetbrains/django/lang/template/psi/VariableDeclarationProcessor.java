package com.jetbrains.django.lang.template.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives the template variables that tags declare; false stops the walk. Tags hand their
 * declarations over through processDeclarations too.
 */
public interface VariableDeclarationProcessor extends PsiScopeProcessor {
  boolean processVariableDeclaration(String name, PsiElement declaration, PyTypeComputable typeComputable);

  /** The name looked for; null when every declaration is wanted. */
  @Nullable
  String getTargetName();

  @Override
  default boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
    return true;
  }
}
