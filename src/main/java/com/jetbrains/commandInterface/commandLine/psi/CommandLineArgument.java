package com.jetbrains.commandInterface.commandLine.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.jetbrains.commandInterface.command.Argument;
import com.jetbrains.commandInterface.command.Help;
import com.jetbrains.commandInterface.command.Option;
import com.jetbrains.commandInterface.commandLine.CommandLinePsiImplUtils;
import com.jetbrains.commandInterface.commandLine.ValidationResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Positional argument or value of an option.
 */
public final class CommandLineArgument extends ASTWrapperPsiElement {
  public CommandLineArgument(@NotNull final ASTNode node) {
    super(node);
  }

  @Override
  public PsiReference getReference() {
    return CommandLinePsiImplUtils.getReference(this);
  }

  @Nullable
  private ValidationResult getValidationResult() {
    final CommandLineFile file = (CommandLineFile)getContainingFile();
    return file != null ? file.getValidationResult() : null;
  }

  /**
   * @return the command's argument (positional or option value) this one stands for, if known
   */
  @Nullable
  public Argument findRealArgument() {
    final ValidationResult result = getValidationResult();
    return result != null ? result.getArgument(this) : null;
  }

  /**
   * @return the option whose value this argument is, or null if it is positional (or not known)
   */
  @Nullable
  public Option findOptionForOptionArgument() {
    final ValidationResult result = getValidationResult();
    return result != null ? result.getOptionForOptionArgument(this) : null;
  }

  /**
   * @return help of the option this argument belongs to, else of the argument itself
   */
  @Nullable
  public Help findBestHelp() {
    final Option option = findOptionForOptionArgument();
    if (option != null) return option.getHelp();
    final Argument argument = findRealArgument();
    return argument != null ? argument.getHelpText() : null;
  }
}
