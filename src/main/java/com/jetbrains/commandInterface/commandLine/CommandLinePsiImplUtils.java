/*
 * Creates references for command and argument elements, so PSI classes in the psi package can
 * obtain reference classes whose constructors are package-local. A new reference is built on each
 * call.
 */
package com.jetbrains.commandInterface.commandLine;

import com.intellij.psi.PsiReference;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineArgument;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineCommand;

import org.jetbrains.annotations.NotNull;

/**
 * References of the command line's PSI elements (their constructors are package-local).
 */
public final class CommandLinePsiImplUtils {
  private CommandLinePsiImplUtils() {
  }

  @NotNull
  public static PsiReference getReference(@NotNull final CommandLineCommand command) {
    return new CommandLineCommandReference(command);
  }

  @NotNull
  public static PsiReference getReference(@NotNull final CommandLineArgument argument) {
    return new CommandLineArgumentReference(argument);
  }
}
