// Stand-in for the host's class: a value that may be undefined.
package com.jetbrains.python.toolbox;

import org.jetbrains.annotations.Nullable;

public class Maybe<T> {
  private final T myValue;
  private final boolean myDefined;

  public Maybe(@Nullable T value) {
    myValue = value;
    myDefined = true;
  }

  public boolean isDefined() {
    return myDefined;
  }

  @Nullable
  public T value() {
    return myValue;
  }
}
