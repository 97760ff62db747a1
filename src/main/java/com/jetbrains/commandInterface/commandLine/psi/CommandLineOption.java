package com.jetbrains.commandInterface.commandLine.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * Option name: "-x" or "--name" (its value, if any, is the following argument).
 */
public final class CommandLineOption extends ASTWrapperPsiElement {
  public CommandLineOption(@NotNull final ASTNode node) {
    super(node);
  }

  @NotNull
  public String getOptionName() {
    return getText();
  }
}
