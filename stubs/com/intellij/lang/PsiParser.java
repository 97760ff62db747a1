// Stand-in for the host's interface: builds a file's tree through a PsiBuilder.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public interface PsiParser {
  @NotNull
  ASTNode parse(IElementType root, PsiBuilder builder);
}
