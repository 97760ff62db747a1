// Stand-in for the host's class: a blank icon of a given size, used for every icon here.
package com.intellij.util.ui;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public class EmptyIcon implements Icon {
  private final int mySize;

  private EmptyIcon(int size) {
    mySize = size;
  }

  public static EmptyIcon create(int size) {
    return new EmptyIcon(size);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
  }

  @Override
  public int getIconWidth() {
    return mySize;
  }

  @Override
  public int getIconHeight() {
    return mySize;
  }
}
