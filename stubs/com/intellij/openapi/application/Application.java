// Stand-in for the host's class: the application; read and write actions run at once on the calling thread.
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;

import org.jetbrains.annotations.NotNull;

public class Application {
  public <T> T runReadAction(@NotNull Computable<T> computation) {
    return computation.compute();
  }

  public void runReadAction(@NotNull Runnable action) {
    action.run();
  }

  /** A token whose finish() ends the read action; there is no lock to take here. */
  @NotNull
  public AccessToken acquireReadActionLock() {
    return AccessToken.EMPTY_ACCESS_TOKEN;
  }

  /** No write action runs outside runWriteAction here. */
  public boolean isWriteAccessAllowed() {
    return false;
  }

  public void runWriteAction(@NotNull Runnable action) {
    action.run();
  }

  @org.jetbrains.annotations.NotNull
  public com.intellij.util.messages.MessageBus getMessageBus() {
    return new com.intellij.util.messages.MessageBus();
  }

  /** No event queue here: the runnable runs at once. */
  public void invokeLater(@NotNull Runnable runnable) {
    runnable.run();
  }

  public boolean isUnitTestMode() {
    return false;
  }


  public void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state) {
    runnable.run();
  }

  public void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state, @NotNull com.intellij.openapi.util.Condition<?> expired) {
    runnable.run();
  }
}
