// Stand-in for the host's class: a plain colour setting shown on a colours page.
package com.intellij.openapi.options.colors;

public final class ColorDescriptor {
  public static final ColorDescriptor[] EMPTY_ARRAY = new ColorDescriptor[0];
}
