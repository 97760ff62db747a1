// Stand-in for the host's class: when a block goes on a new line.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public class Wrap {
  private Wrap(WrapType type) {
  }

  @NotNull
  public static Wrap createWrap(@NotNull WrapType type, boolean wrapFirstElement) {
    return new Wrap(type);
  }
}
