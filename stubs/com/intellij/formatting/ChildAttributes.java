// Stand-in for the host's class: the indent and alignment of a block added to a parent.
package com.intellij.formatting;

import org.jetbrains.annotations.Nullable;

public class ChildAttributes {
  private final Indent myChildIndent;
  private final Alignment myAlignment;

  public ChildAttributes(@Nullable Indent childIndent, @Nullable Alignment alignment) {
    myChildIndent = childIndent;
    myAlignment = alignment;
  }

  @Nullable
  public Indent getChildIndent() {
    return myChildIndent;
  }

  @Nullable
  public Alignment getAlignment() {
    return myAlignment;
  }
}
