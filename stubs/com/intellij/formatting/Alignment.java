// Stand-in for the host's class: an alignment shared by formatting blocks.
package com.intellij.formatting;

public class Alignment {
  public static Alignment createAlignment() {
    return new Alignment();
  }
}
