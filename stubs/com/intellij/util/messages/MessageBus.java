// Stand-in for the host's class: the application's message bus.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

public class MessageBus {
  @NotNull
  public MessageBusConnection connect() {
    return new MessageBusConnection();
  }

  @NotNull
  public MessageBusConnection connect(@NotNull Disposable parentDisposable) {
    return connect();
  }
}
