// Stand-in for the host's class: the platform's icons, here blank placeholders.
package com.intellij.icons;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public class AllIcons {
  public static Icon blank() {
    return new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
      }

      @Override
      public int getIconWidth() {
        return 16;
      }

      @Override
      public int getIconHeight() {
        return 16;
      }
    };
  }

  public static class Nodes {
    public static final Icon Variable = blank();
    public static final Icon EmptyNode = blank();
  }
}
