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

  public AccessToken acquireReadActionLock() {
    return AccessToken.EMPTY_ACCESS_TOKEN;
  }

  public void runWriteAction(@NotNull Runnable action) {
    action.run();
  }

}
