// Stand-in for the host's class: the kind of text printed into a console.
package com.intellij.execution.ui;

public final class ConsoleViewContentType {
  public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT");
  public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT");
  public static final ConsoleViewContentType USER_INPUT = new ConsoleViewContentType("USER_INPUT");

  private final String myName;

  private ConsoleViewContentType(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
