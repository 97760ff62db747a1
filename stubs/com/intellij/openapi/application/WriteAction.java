// Stand-in for the host's class: an action run under the write lock; here run at once.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public abstract class WriteAction<T> {
  protected abstract void run(@NotNull Result<T> result) throws Throwable;

  public Result<T> execute() {
    Result<T> result = new Result<T>();
    try {
      run(result);
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Throwable e) {
      throw new RuntimeException(e);
    }
    return result;
  }
}
