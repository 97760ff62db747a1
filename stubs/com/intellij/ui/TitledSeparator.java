// Stand-in for the host's class: a separator with a title.
package com.intellij.ui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class TitledSeparator extends JLabel {
  public TitledSeparator() {
    setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, java.awt.Color.GRAY));
  }
}
