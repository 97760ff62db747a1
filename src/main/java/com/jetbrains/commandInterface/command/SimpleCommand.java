/*
 * Command assembled from parts given to it: a name, optional help, positional-argument info,
 * options and an executor. execute forwards every call unchanged to that executor. The options are
 * copied into an internal list at construction.
 */
package com.jetbrains.commandInterface.command;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Command whose parts are given to it and which runs through its executor.
 */
public class SimpleCommand implements Command {
  @NotNull
  private final String name;
  @Nullable
  private final Help help;
  @NotNull
  private final ArgumentsInfo argumentsInfo;
  @NotNull
  private final CommandExecutor executor;
  @NotNull
  private final List<Option> options = new ArrayList<Option>();

  public SimpleCommand(@NotNull final String name,
                       @Nullable final Help help,
                       @NotNull final ArgumentsInfo argumentsInfo,
                       @NotNull final CommandExecutor executor,
                       @NotNull final Collection<Option> options) {
    this.name = name;
    this.help = help;
    this.argumentsInfo = argumentsInfo;
    this.executor = executor;
    this.options.addAll(options);
  }

  @NotNull
  @Override
  public String getName() {
    return name;
  }

  @Nullable
  @Override
  public Help getHelp(final boolean tryCutOutArguments) {
    if (help == null || !tryCutOutArguments) {
      return help;
    }
    // Removes leading whitespace and the first line if it starts with "Usage:", through its
    // newline; e.g. "Usage: cmd x\nRuns x" becomes "Runs x". A usage line with no trailing newline
    // is left in place.
    final String text = help.getHelpString().replaceFirst("(?s)^\\s*Usage:[^\\n]*\\n", "");
    // A new Help object is built on each call, and the external URL carries over.
    return new Help(text, help.getExternalHelpUrl());
  }

  @NotNull
  @Override
  public ArgumentsInfo getArgumentsInfo() {
    return argumentsInfo;
  }

  @NotNull
  @Override
  public Collection<Option> getOptions() {
    // Returns the internal list as is.
    return options;
  }

  @NotNull
  public CommandExecutor getExecutor() {
    return executor;
  }

  @Override
  public void execute(@NotNull final String commandName,
                      @NotNull final Module module,
                      @NotNull final List<String> parameters,
                      @Nullable final ConsoleView consoleView) {
    // The caller's commandName is passed on rather than this command's own name, so the caller
    // decides which name the executor sees.
    executor.execute(commandName, module, parameters, consoleView);
  }
}
