// Stand-in for the host's class: makes Python tree pieces from text.
package com.jetbrains.python.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.jetbrains.python.PyTokenTypes;

import org.jetbrains.annotations.NotNull;

public class PyElementGenerator {
  private static final PyElementGenerator INSTANCE = new PyElementGenerator();

  @NotNull
  public static PyElementGenerator getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  @NotNull
  public ASTNode createNameIdentifier(@NotNull String name) {
    return new LeafPsiElement(PyTokenTypes.IDENTIFIER, name);
  }
}
