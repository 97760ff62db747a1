/*
 * Completion-only reference for the command name on a command line, because resolve always returns
 * null. It offers the name of each command the containing command-line file knows, each with that
 * command's help string when there is one.
 */
package com.jetbrains.commandInterface.commandLine;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.jetbrains.commandInterface.command.Command;
import com.jetbrains.commandInterface.command.Help;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineCommand;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommandLineCommandReference extends CommandLineElementReference<CommandLineCommand> {

  CommandLineCommandReference(@NotNull final CommandLineCommand element) {
    super(element);
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    return null;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    CommandLineFile file = getCommandLineFile();
    // With no containing command-line file, or a file with no command list, there is nothing to
    // complete.
    if (file == null) return EMPTY_ARRAY;
    List<Command> commands = file.getCommands();
    if (commands == null) return EMPTY_ARRAY;
    final LookupWithIndentsBuilder builder = new LookupWithIndentsBuilder();
    for (Command command : commands) {
      LookupElementBuilder lookupBuilder = LookupElementBuilder.create(command.getName());
      // Commands without help are still listed, with a null help string.
      final Help help = command.getHelp(true);
      builder.addElement(lookupBuilder, help != null ? help.getHelpString() : null);
    }
    return builder.getResult();
  }
}
