package com.jetbrains.django.manage;

import com.intellij.openapi.module.Module;
import com.jetbrains.commandInterface.command.Command;
import com.jetbrains.commandInterface.command.CommandExecutor;
import com.jetbrains.commandInterface.command.SimpleCommand;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * manage.py commands of a module for the command console: those Django reports, with the special cases applied.
 */
public final class DjangoManageCommandsApi {
  private DjangoManageCommandsApi() {
  }

  @NotNull
  public static List<Command> getCommands(@NotNull final Module module) throws FailedToProvideCommandsException {
    final SpecialCaseCommandsProvider specialCases = new SpecialCaseCommandsProvider(module);
    final List<Command> result = new ArrayList<Command>();
    for (final SimpleCommand command : RealCommandsProvider.getCommands(module)) {
      final SpecialCaseInfo info = specialCases.getSpecialCaseInfo(command.getName());
      result.add(info != null ? info.apply(command) : command);
    }
    return result;
  }

  /**
   * @return executor of commands not in the list
   */
  @NotNull
  public static CommandExecutor getDefaultExecutor() {
    return DjangoConsoleExecutor.INSTANCE;
  }
}
