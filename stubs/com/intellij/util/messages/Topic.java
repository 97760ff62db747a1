// Stand-in for the host's class: a kind of message on the message bus.
package com.intellij.util.messages;

import org.jetbrains.annotations.NotNull;

public class Topic<L> {
  private final String myName;

  public Topic(@NotNull String name, @NotNull Class<L> listenerClass) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
