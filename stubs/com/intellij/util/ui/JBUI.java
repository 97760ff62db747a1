// Stand-in for the host's class: scaled sizes and borders.
package com.intellij.util.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public final class JBUI {
  /** Borders. */
  public static final class Borders {
    public static Border empty(int top, int left, int bottom, int right) {
      return BorderFactory.createEmptyBorder(top, left, bottom, right);
    }
  }
}
