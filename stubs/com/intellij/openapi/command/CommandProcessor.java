// Stand-in for the host's class: runs commands and tells the listeners when one has finished.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class CommandProcessor {
  private static final CommandProcessor ourInstance = new CommandProcessor();
  private final List<CommandAdapter> myListeners = new ArrayList<>();

  public static CommandProcessor getInstance() {
    return ourInstance;
  }

  public void addCommandListener(CommandAdapter listener) {
    myListeners.add(listener);
  }

  public void executeCommand(Project project, Runnable command, String name, Object groupId) {
    command.run();
    for (CommandAdapter listener : new ArrayList<>(myListeners)) listener.commandFinished(new CommandEvent(name));
  }
}
