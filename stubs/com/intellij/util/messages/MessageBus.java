// Stand-in for the host's class: the application's message bus.
package com.intellij.util.messages;

import org.jetbrains.annotations.NotNull;

public class MessageBus {
  @NotNull
  public MessageBusConnection connect() {
    return new MessageBusConnection();
  }
}
