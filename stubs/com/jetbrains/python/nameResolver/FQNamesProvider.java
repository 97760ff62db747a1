// Stand-in for the host's interface: a set of fully qualified Python names (of classes or of functions).
package com.jetbrains.python.nameResolver;

import org.jetbrains.annotations.NotNull;

public interface FQNamesProvider {
  @NotNull
  String[] getNames();

  boolean isClass();
}
