// Stand-in for the host's class: the context an action runs in.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnActionEvent {
  /** No action context is set up in the stand-in. */
  @Nullable
  public <T> T getData(@NotNull DataKey<T> key) {
    return null;
  }
}
