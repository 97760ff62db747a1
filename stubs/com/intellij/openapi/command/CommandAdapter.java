// Stand-in for the host's class: listens to commands.
package com.intellij.openapi.command;

public class CommandAdapter {
  public void commandFinished(CommandEvent event) {
  }
}
