package com.jetbrains.commandInterface.commandLine.psi;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Key;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.jetbrains.commandInterface.command.Command;
import com.jetbrains.commandInterface.commandLine.CommandLineFileType;
import com.jetbrains.commandInterface.commandLine.CommandLineLanguage;
import com.jetbrains.commandInterface.commandLine.ValidationResult;
import com.jetbrains.commandInterface.commandLine.ValidationResultImpl;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Command line file: the commands it may call are attached to it by the console (user data).
 */
public final class CommandLineFile extends PsiFileBase {
  private static final Key<List<Command>> COMMANDS = Key.create("COMMANDS");

  public CommandLineFile(@NotNull final FileViewProvider viewProvider) {
    super(viewProvider, CommandLineLanguage.INSTANCE);
  }

  @NotNull
  public FileType getFileType() {
    return CommandLineFileType.INSTANCE;
  }

  /**
   * @return commands this file (or, for a copy made for completion, its original) may call or null if they are not known
   */
  @Nullable
  public List<Command> getCommands() {
    final List<Command> commands = getUserData(COMMANDS);
    return commands == null && getOriginalFile() instanceof CommandLineFile && getOriginalFile() != this
           ? ((CommandLineFile)getOriginalFile()).getCommands() : commands;
  }

  public void setCommands(@Nullable final List<Command> commands) {
    putUserData(COMMANDS, commands);
  }

  @Nullable
  public CommandLineCommand getCommand() {
    for (final PsiElement child : getChildren()) {
      if (child instanceof CommandLineCommand) return (CommandLineCommand)child;
    }
    return null;
  }

  /**
   * @return the command's name as typed (if any)
   */
  @Nullable
  public String getCommandName() {
    final CommandLineCommand command = getCommand();
    return command != null ? command.getText() : null;
  }

  /**
   * @return the known command this line calls, or null if there is none
   */
  @Nullable
  public Command findRealCommand() {
    final List<Command> commands = getCommands();
    final String name = getCommandName();
    if (commands == null || name == null) return null;
    for (final Command command : commands) {
      if (command.getName().equals(name)) return command;
    }
    return null;
  }

  /**
   * @return options and arguments after the command, in order
   */
  @NotNull
  public List<PsiElement> getOptionsAndArguments() {
    final List<PsiElement> result = new ArrayList<PsiElement>();
    for (final PsiElement child : getChildren()) {
      if (child instanceof CommandLineOption || child instanceof CommandLineArgument) result.add(child);
    }
    return result;
  }

  /**
   * @return what the options and arguments mean to the command, or null if the command is not known
   */
  @Nullable
  public ValidationResult getValidationResult() {
    return ValidationResultImpl.create(this);
  }
}
