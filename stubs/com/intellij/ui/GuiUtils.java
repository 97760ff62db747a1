// Stand-in for the host's class: Swing helpers.
package com.intellij.ui;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JComponent;

public final class GuiUtils {
  /** The size of that many average characters in the component's font. */
  public static Dimension getSizeByChars(int charCount, JComponent component) {
    FontMetrics metrics = component.getFontMetrics(component.getFont());
    return new Dimension(metrics.charWidth('m') * charCount, metrics.getHeight());
  }
}
