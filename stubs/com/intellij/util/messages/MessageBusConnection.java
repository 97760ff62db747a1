// Stand-in for the host's class: a subscription to the message bus; the stand-in sends no messages.
package com.intellij.util.messages;

import org.jetbrains.annotations.NotNull;

public class MessageBusConnection {
  public <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler) {
  }
}
