// Stand-in for the host's class: names a file-based index.
package com.intellij.util.indexing;

import org.jetbrains.annotations.NotNull;

public class ID<K, V> {
  private final String myName;

  private ID(String name) {
    myName = name;
  }

  @NotNull
  public static <K, V> ID<K, V> create(@NotNull String name) {
    return new ID<K, V>(name);
  }

  @Override
  public String toString() {
    return myName;
  }
}
