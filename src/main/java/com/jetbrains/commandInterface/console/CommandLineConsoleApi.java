/*
 * Creates a console for the command line language and runs each submitted line. The command list
 * is stored on the console's file, so completion and validation can see it. On each line the
 * execute action looks the command up again: a listed command runs itself, otherwise the default
 * executor runs it, and without one an error line is printed.
 */
package com.jetbrains.commandInterface.console;

import com.intellij.execution.console.LanguageConsoleBuilder;
import com.intellij.execution.console.LanguageConsoleImpl;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.util.Consumer;
import com.jetbrains.commandInterface.command.Command;
import com.jetbrains.commandInterface.command.CommandExecutor;
import com.jetbrains.commandInterface.commandLine.CommandLineLanguage;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Console where each line typed is a command line: parsed (with completion and validation against the commands) and run
 * by the command's executor, or by the default one for commands not in the list.
 */
public final class CommandLineConsoleApi {
  private CommandLineConsoleApi() {
  }

  /**
   * @param commandsAndDefaultExecutor commands (null if not known) and the executor of commands not among them (if any)
   */
  @NotNull
  public static LanguageConsoleView createConsole(@NotNull final Module module,
                                                  @NotNull final String consoleName,
                                                  @NotNull final Pair<List<Command>, CommandExecutor> commandsAndDefaultExecutor) {
    // The console name doubles as the prompt.
    return createConsole(module, consoleName, consoleName, commandsAndDefaultExecutor);
  }

  @NotNull
  public static LanguageConsoleView createConsole(@NotNull final Module module,
                                                  @NotNull final String consoleName,
                                                  @NotNull final String prompt,
                                                  @NotNull final Pair<List<Command>, CommandExecutor> commandsAndDefaultExecutor) {
    final LanguageConsoleImpl console = new LanguageConsoleImpl(module.getProject(), consoleName, CommandLineLanguage.INSTANCE);
    console.setPrompt(prompt + " > ");
    ((CommandLineFile)console.getFile()).setCommands(commandsAndDefaultExecutor.first);
    LanguageConsoleBuilder.registerExecuteAction(console, new Consumer<String>() {
      @Override
      public void consume(final String line) {
        execute(module, console, line, commandsAndDefaultExecutor.first, commandsAndDefaultExecutor.second);
      }
    }, consoleName, consoleName, null);
    return console;
  }

  private static void execute(@NotNull final Module module,
                              @NotNull final LanguageConsoleView console,
                              @NotNull final String line,
                              @Nullable final List<Command> commands,
                              @Nullable final CommandExecutor defaultExecutor) {
    // The command name comes from the parsed file rather than from line, and when there is no
    // command node nothing runs.
    final CommandLineFile file = (CommandLineFile)console.getFile();
    final String commandName = file.getCommandName();
    if (commandName == null) return;
    final List<String> parameters = new ArrayList<String>();
    // Parameters are the rest of the trimmed line, split on single spaces with empty pieces
    // dropped. Example: " run  -v x" trims to "run  -v x", cutting "run" leaves "  -v x", and the
    // result is -v and x.
    for (final String parameter : line.trim().substring(commandName.length()).split(" ")) {
      if (!parameter.isEmpty()) parameters.add(parameter);
    }
    final Command command = file.findRealCommand();
    // findRealCommand compares names exactly against the list, so a null list or an unlisted name
    // falls through to the default executor.
    if (command != null) {
      command.execute(commandName, module, parameters, console);
    }
    else if (defaultExecutor != null) {
      defaultExecutor.execute(commandName, module, parameters, console);
    }
    else {
      console.print("Unknown command: " + commandName + "\n", ConsoleViewContentType.ERROR_OUTPUT);
    }
  }
}
