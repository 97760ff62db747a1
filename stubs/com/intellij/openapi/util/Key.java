// Stand-in for the host's class: a typed key for user data.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class Key<T> {
  private final String myName;

  public Key(@NotNull String name) {
    myName = name;
  }

  public static <T> Key<T> create(@NotNull String name) {
    return new Key<T>(name);
  }

  @Override
  public String toString() {
    return myName;
  }
}
