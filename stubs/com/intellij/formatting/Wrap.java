// Stand-in for the host's class: when a block goes on a new line.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public class Wrap {
  private final WrapType myType;

  private Wrap(WrapType type) {
    myType = type;
  }

  @NotNull
  public static Wrap createWrap(@NotNull WrapType type, boolean wrapFirstElement) {
    return new Wrap(type);
  }

  @NotNull
  public WrapType getType() {
    return myType;
  }
}
