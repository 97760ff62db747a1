// Stand-in for the host's class: the indent of a formatting block against its parent.
package com.intellij.formatting;

public class Indent {
  private static final Indent NONE = new Indent("none");
  private static final Indent NORMAL = new Indent("normal");
  private static final Indent NORMAL_RELATIVE = new Indent("normal, relative to direct parent");
  private final String myKind;

  private Indent(String kind) {
    myKind = kind;
  }

  public static Indent getNoneIndent() {
    return NONE;
  }

  public static Indent getNormalIndent() {
    return NORMAL;
  }

  public static Indent getNormalIndent(boolean relativeToDirectParent) {
    return relativeToDirectParent ? NORMAL_RELATIVE : NORMAL;
  }

  @Override
  public String toString() {
    return myKind;
  }
}
