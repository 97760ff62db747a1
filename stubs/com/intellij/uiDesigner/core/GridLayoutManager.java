// Stand-in for the host's class: a grid layout, done here by java.awt.GridBagLayout from each GridConstraints.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class GridLayoutManager extends GridBagLayout {
  private final Insets myMargin;
  private final int myHGap;
  private final int myVGap;

  public GridLayoutManager(int rowCount, int columnCount) {
    this(rowCount, columnCount, new Insets(0, 0, 0, 0), -1, -1);
  }

  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap) {
    this(rowCount, columnCount, margin, hGap, vGap, false, false);
  }

  /**
   * Row and column counts and the same-size flags are ignored, so the grid grows with the
   * constraints given, while the host's grid has the size asked for.
   */
  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap,
                           boolean sameSizeHorizontally, boolean sameSizeVertically) {
    myMargin = margin;
    myHGap = hGap < 0 ? 5 : hGap;
    myVGap = vGap < 0 ? 5 : vGap;
  }

  @Override
  public void addLayoutComponent(Component component, Object constraints) {
    if (!(constraints instanceof GridConstraints)) {
      super.addLayoutComponent(component, constraints);
      return;
    }
    GridConstraints c = (GridConstraints)constraints;
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = c.myColumn;
    g.gridy = c.myRow;
    g.gridwidth = c.myColSpan;
    g.gridheight = c.myRowSpan;
    g.weightx = (c.myHSizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1 : 0;
    g.weighty = (c.myVSizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1 : 0;
    g.fill = new int[]{GridBagConstraints.NONE, GridBagConstraints.HORIZONTAL, GridBagConstraints.VERTICAL, GridBagConstraints.BOTH}[c.myFill & 3];
    g.anchor = (c.myAnchor & GridConstraints.ANCHOR_WEST) != 0 ? GridBagConstraints.WEST
               : (c.myAnchor & GridConstraints.ANCHOR_EAST) != 0 ? GridBagConstraints.EAST : GridBagConstraints.CENTER;
    g.insets = new Insets(c.myRow == 0 ? myMargin.top : myVGap / 2, (c.myColumn == 0 ? myMargin.left : myHGap / 2) + c.myIndent * 10,
                          myMargin.bottom, myMargin.right);
    super.addLayoutComponent(component, g);
  }
}
