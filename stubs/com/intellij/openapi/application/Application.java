// Stand-in for the host's class: the application; read and write actions run at once on the calling thread.
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;

import org.jetbrains.annotations.NotNull;

public class Application {
  public <T> T runReadAction(@NotNull Computable<T> computation) {
    return computation.compute();
  }

  public void runWriteAction(@NotNull Runnable action) {
    action.run();
  }

  /** Work queued for the event thread runs at once here. */
  public void invokeLater(@NotNull Runnable runnable) {
    runnable.run();
  }

  public void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state) {
    runnable.run();
  }

  public void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state, @NotNull com.intellij.openapi.util.Condition<?> expired) {
    runnable.run();
  }
}
