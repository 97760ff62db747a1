package com.jetbrains.commandInterface.commandLine.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.commandInterface.command.Option;
import com.jetbrains.commandInterface.commandLine.ValidationResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

  /**
   * @return the command's option of this name, or null if the command or the option is not known
   */
  @Nullable
  public Option findRealOption() {
    final CommandLineFile file = PsiTreeUtil.getParentOfType(this, CommandLineFile.class);
    final ValidationResult result = file != null ? file.getValidationResult() : null;
    return result != null ? result.getOption(this) : null;
  }
}
