/*
 * Builds the console's command list for appcfg.py. Each name in ACTIONS becomes one SimpleCommand
 * with a one-line help, free-form arguments and no options. Every command shares the single
 * AppcfgConsoleExecutor instance that getDefaultExecutor returns.
 */
package com.jetbrains.appengine.appcfg;

import com.intellij.openapi.module.Module;
import com.jetbrains.commandInterface.command.Command;
import com.jetbrains.commandInterface.command.CommandExecutor;
import com.jetbrains.commandInterface.command.Help;
import com.jetbrains.commandInterface.command.Option;
import com.jetbrains.commandInterface.command.SimpleCommand;
import com.jetbrains.commandInterface.command.UnknownArgumentsInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * appcfg.py actions for the command line console; each runs through AppcfgConsoleExecutor.
 */
public final class AppcfgConsoleApi {
  /**
   * The commands come back in this order. Adding a name here adds a command, with no other change
   * needed.
   */
  private static final String[] ACTIONS = {"backends", "cron_info", "delete_version", "download_app", "help", "list_versions",
    "request_logs", "resource_limits_info", "rollback", "set_default_version", "start_module_version", "stop_module_version", "update",
    "update_cron", "update_dispatch", "update_dos", "update_indexes", "update_queues", "vacuum_indexes"};

  private AppcfgConsoleApi() {
  }

  @NotNull
  public static Collection<Command> getCommands(@NotNull Module module) {
    final List<Command> commands = new ArrayList<Command>();
    for (String action : ACTIONS) {
      // UnknownArgumentsInfo leaves the arguments unparsed, so the console accepts any options and
      // the application folder after the action name.
      commands.add(new SimpleCommand(action, new Help("appcfg.py " + action), new UnknownArgumentsInfo(new Help("options and application folder")),
                                     getDefaultExecutor(), Collections.<Option>emptyList()));
    }
    return commands;
  }

  @NotNull
  public static CommandExecutor getDefaultExecutor() {
    // One executor serves every action; it is told the action by the command it runs for.
    return AppcfgConsoleExecutor.INSTANCE;
  }
}
