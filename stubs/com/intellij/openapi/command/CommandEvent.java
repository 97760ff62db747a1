// Stand-in for the host's class: a command that ran.
package com.intellij.openapi.command;

public class CommandEvent {
  private final Runnable myCommand;
  private final String myCommandName;

  public CommandEvent(Runnable command, String commandName) {
    myCommand = command;
    myCommandName = commandName;
  }

  public Runnable getCommand() {
    return myCommand;
  }

  public String getCommandName() {
    return myCommandName;
  }
}
