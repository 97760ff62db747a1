/*
 * Runs a manage.py command by handing its name to a new ShellTask, then executing that task with
 * the module and parameters. The console view is not passed on.
 */
package com.jetbrains.django.manage;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.module.Module;
import com.jetbrains.commandInterface.command.CommandExecutor;
import com.jetbrains.django.manage.deperecated.ShellTask;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs "shell" and "dbshell" as interactive processes of their own rather than in the command console.
 */
final class ShellExecutor implements CommandExecutor {
  /**
   * The private constructor keeps this the single shared instance.
   */
  static final CommandExecutor INSTANCE = new ShellExecutor();

  private ShellExecutor() {
  }

  @Override
  public void execute(@NotNull final String commandName, @NotNull final Module module, @NotNull final List<String> parameters,
                      @Nullable final ConsoleView consoleView) {
    // The console view parameter goes unused; each call builds a new ShellTask and passes false as
    // its last argument.
    new ShellTask(commandName).execute(module, parameters, false);
  }
}
