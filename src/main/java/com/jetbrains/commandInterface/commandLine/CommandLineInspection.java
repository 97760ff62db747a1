/*
 * Reports problems in a command line file by reading its validation result: an unknown command,
 * each bad option or value, each excess positional argument, and a required argument not yet
 * given. Only visitFile is overridden, so all checks run once per file, in one pass over the
 * file's options and arguments.
 */
package com.jetbrains.commandInterface.commandLine;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.jetbrains.commandInterface.command.Argument;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineArgument;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineCommand;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineFile;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineOption;

import org.jetbrains.annotations.NotNull;

/**
 * Validates a command line against its command: unknown command, unknown option, bad value, excess or missing argument.
 */
public final class CommandLineInspection extends LocalInspectionTool {
  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitFile(@NotNull final PsiFile psiFile) {
        if (!(psiFile instanceof CommandLineFile)) return;
        final CommandLineFile file = (CommandLineFile)psiFile;
        final CommandLineCommand command = file.getCommand();
        // Nothing is reported when there is no command node or the file has no command list, so a
        // console whose commands are not known shows no errors.
        if (command == null || file.getCommands() == null) return;
        final ValidationResult result = file.getValidationResult();
        // The command node and the list are both present here, so a null result means the typed
        // name matches none of the listed commands.
        if (result == null) {
          holder.registerProblem(command, "Unknown command");
          return;
        }
        for (final PsiElement element : file.getOptionsAndArguments()) {
          // An element is either bad or excess, never both, because create skips the value check
          // for excess arguments; an option lands here only when its name is unknown.
          if (result.isBadValue(element)) {
            holder.registerProblem(element, element instanceof CommandLineOption ? "Unknown option" : "Bad value");
          }
          else if (element instanceof CommandLineArgument && result.isExcessArgument((CommandLineArgument)element)) {
            holder.registerProblem(element, "Excess argument");
          }
        }
        final Pair<Boolean, Argument> next = result.getNextArgument();
        // first is true when the next positional place is required; the problem is pinned to the
        // file's last child, the end of the typed line.
        if (next != null && next.first) {
          holder.registerProblem(file.getLastChild(), "Missing argument: " + next.second.getHelpText().getHelpString());
        }
      }
    };
  }
}
