// Stand-in for the host's class: the indent and alignment of a block added to a parent.
package com.intellij.formatting;

import org.jetbrains.annotations.Nullable;

public class ChildAttributes {
  private final Alignment myAlignment;

  public ChildAttributes(@Nullable Indent childIndent, @Nullable Alignment alignment) {
    myAlignment = alignment;
  }

  @Nullable
  public Alignment getAlignment() {
    return myAlignment;
  }
}
