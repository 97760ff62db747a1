// Stand-in for the host's class: a dotted name.
package com.intellij.psi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.List;

public class QualifiedName {
  private final List<String> myComponents;

  private QualifiedName(List<String> components) {
    myComponents = components;
  }

  @NotNull
  public static QualifiedName fromDottedString(@NotNull String refName) {
    return new QualifiedName(Arrays.asList(refName.split("\\.")));
  }

  @Nullable
  public String getLastComponent() {
    return myComponents.isEmpty() ? null : myComponents.get(myComponents.size() - 1);
  }

  public boolean endsWith(@NotNull String suffix) {
    return suffix.equals(getLastComponent());
  }

  @Override
  public String toString() {
    return String.join(".", myComponents);
  }
}
