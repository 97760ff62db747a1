// Stand-in for the host's class: a command that ran.
package com.intellij.openapi.command;

public class CommandEvent {
  private final String myCommandName;

  public CommandEvent(String commandName) {
    myCommandName = commandName;
  }

  public String getCommandName() {
    return myCommandName;
  }
}
