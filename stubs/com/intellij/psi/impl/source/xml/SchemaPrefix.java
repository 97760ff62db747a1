// Stand-in for the host's class: a namespace prefix declared in XML.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class SchemaPrefix {
  private final PsiElement myDeclaration;

  public SchemaPrefix(@NotNull PsiElement declaration, @NotNull String name) {
    myDeclaration = declaration;
  }

  @NotNull
  public PsiElement getDeclaration() {
    return myDeclaration;
  }
}
