package com.jetbrains.commandInterface.commandLine;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.jetbrains.commandInterface.command.Argument;
import com.jetbrains.commandInterface.command.Option;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineArgument;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the options and arguments of a command line mean to its (known) command, and what is wrong with them.
 */
public interface ValidationResult {
  /**
   * @return options of the command not given yet
   */
  @NotNull
  Collection<Option> getUnusedOptions();

  /**
   * @return true for an unknown option or a value its argument does not accept
   */
  boolean isBadValue(@NotNull PsiElement element);

  /**
   * @return true for a positional argument the command has no place for
   */
  boolean isExcessArgument(@NotNull CommandLineArgument argument);

  @Nullable
  Argument getArgument(@NotNull CommandLineArgument argument);

  @Nullable
  Option getOptionForOptionArgument(@NotNull CommandLineArgument argument);

  /**
   * @return the next positional argument (and whether it is required), or null if no more may be given
   */
  @Nullable
  Pair<Boolean, Argument> getNextArgument();
}
