// Stand-in for the host's class: the indent of a block within its parent.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public class Indent {
  public enum Type {
    NONE, NORMAL, CONTINUATION
  }

  private static final Indent NONE = new Indent(Type.NONE);
  private static final Indent NORMAL = new Indent(Type.NORMAL);

  private final Type myType;

  private Indent(Type type) {
    myType = type;
  }

  @NotNull
  public static Indent getNoneIndent() {
    return NONE;
  }

  @NotNull
  public static Indent getNormalIndent() {
    return NORMAL;
  }

  /** The stand-in's formatter indents relative to the direct parent either way. */
  @NotNull
  public static Indent getNormalIndent(boolean relativeToDirectParent) {
    return NORMAL;
  }

  @NotNull
  public Type getType() {
    return myType;
  }

  @Override
  public String toString() {
    return myType.name();
  }
}
