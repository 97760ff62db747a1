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
  private final String myName;
  @Nullable
  private final Help myHelp;
  @NotNull
  private final ArgumentsInfo myArgumentsInfo;
  @NotNull
  private final CommandExecutor myExecutor;
  @NotNull
  private final List<Option> myOptions = new ArrayList<Option>();

  public SimpleCommand(@NotNull final String name,
                       @Nullable final Help help,
                       @NotNull final ArgumentsInfo argumentsInfo,
                       @NotNull final CommandExecutor executor,
                       @NotNull final Collection<Option> options) {
    myName = name;
    myHelp = help;
    myArgumentsInfo = argumentsInfo;
    myExecutor = executor;
    myOptions.addAll(options);
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @Nullable
  @Override
  public Help getHelp(final boolean tryCutOutArguments) {
    if (myHelp == null || !tryCutOutArguments) {
      return myHelp;
    }
    final String text = myHelp.getHelpString().replaceFirst("(?s)^\\s*Usage:[^\\n]*\\n", "");
    return new Help(text, myHelp.getExternalHelpUrl());
  }

  @NotNull
  @Override
  public ArgumentsInfo getArgumentsInfo() {
    return myArgumentsInfo;
  }

  @NotNull
  @Override
  public Collection<Option> getOptions() {
    return myOptions;
  }

  @NotNull
  public CommandExecutor getExecutor() {
    return myExecutor;
  }

  @Override
  public void execute(@NotNull final String commandName,
                      @NotNull final Module module,
                      @NotNull final List<String> parameters,
                      @Nullable final ConsoleView consoleView) {
    myExecutor.execute(commandName, module, parameters, consoleView);
  }
}
