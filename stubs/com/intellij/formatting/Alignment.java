// Stand-in for the host's class: blocks with one alignment start in one column.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public class Alignment {
  private Alignment() {
  }

  @NotNull
  public static Alignment createAlignment() {
    return new Alignment();
  }
}
