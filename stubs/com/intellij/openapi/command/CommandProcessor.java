// Stand-in for the host's class: runs commands and tells the listeners when one has finished.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class CommandProcessor {
  private static final CommandProcessor ourInstance = new CommandProcessor();
  private final List<CommandAdapter> myListeners = new ArrayList<>();
  private Runnable myCurrentCommand;

  public static CommandProcessor getInstance() {
    return ourInstance;
  }

  public void addCommandListener(CommandAdapter listener) {
    myListeners.add(listener);
  }

  public void removeCommandListener(CommandAdapter listener) {
    myListeners.remove(listener);
  }

  /** The command running now (the innermost), or null. */
  public Runnable getCurrentCommand() {
    return myCurrentCommand;
  }

  public void executeCommand(Project project, Runnable command, String name, Object groupId) {
    Runnable outer = myCurrentCommand;
    myCurrentCommand = command;
    try {
      command.run();
    }
    finally {
      myCurrentCommand = outer;
    }
    for (CommandAdapter listener : new ArrayList<>(myListeners)) listener.commandFinished(new CommandEvent(command, name));
  }
}
