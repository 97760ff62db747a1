package com.jetbrains.commandInterface.command;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.module.Module;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Command a command-line console knows: name, help, arguments and options, and how it is run.
 */
public interface Command {
  @NotNull
  String getName();

  /**
   * @param tryCutOutArguments cut the usage line ("Usage: ...") out of the help if any
   */
  @Nullable
  Help getHelp(boolean tryCutOutArguments);

  @NotNull
  ArgumentsInfo getArgumentsInfo();

  @NotNull
  Collection<Option> getOptions();

  void execute(@NotNull String commandName, @NotNull Module module, @NotNull List<String> parameters, @Nullable ConsoleView consoleView);
}
