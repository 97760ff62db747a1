/*
 * PSI element for the command node, the leading literal of a line. Its reference comes from
 * CommandLinePsiImplUtils, which builds a new one on each call.
 */
package com.jetbrains.commandInterface.commandLine.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.jetbrains.commandInterface.commandLine.CommandLinePsiImplUtils;

import org.jetbrains.annotations.NotNull;

/**
 * The first word of a command line: the command's name.
 */
public final class CommandLineCommand extends ASTWrapperPsiElement {
  public CommandLineCommand(@NotNull final ASTNode node) {
    super(node);
  }

  @Override
  public PsiReference getReference() {
    return CommandLinePsiImplUtils.getReference(this);
  }
}
