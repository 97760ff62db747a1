// Stand-in for the host's class: the platform's icons, here blank placeholders.
package com.intellij.icons;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public class AllIcons {
  /** A blank 16x16 icon (also used by the other icon stand-ins). */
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
    public static final Icon Field = blank();
    public static final Icon Parameter = blank();
  }

  public static class FileTypes {
    public static final Icon Html = blank();
  }

  public static class Gutter {
    public static final Icon ImplementedMethod = blank();
  }
}
