// Stand-in for the host's class: a typed key for data of an action's context.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public final class DataKey<T> {
  private final String myName;

  private DataKey(String name) {
    myName = name;
  }

  @NotNull
  public static <T> DataKey<T> create(@NotNull String name) {
    return new DataKey<T>(name);
  }

  @Override
  public String toString() {
    return myName;
  }
}
