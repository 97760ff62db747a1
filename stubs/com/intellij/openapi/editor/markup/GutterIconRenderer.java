// Stand-in for the host's class: draws a gutter icon.
package com.intellij.openapi.editor.markup;

public abstract class GutterIconRenderer {
  public enum Alignment {
    RIGHT
  }
}
