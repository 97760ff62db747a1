// Stand-in for the GUI designer runtime's layout: here components flow in order; their grid constraints are not used.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager2;

public class GridLayoutManager extends FlowLayout implements LayoutManager2 {
  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap) {
    super(LEFT, hGap, vGap);
  }

  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap, boolean sameSizeHorizontally,
                           boolean sameSizeVertically) {
    super(LEFT, hGap, vGap);
  }

  @Override
  public void addLayoutComponent(Component comp, Object constraints) {
  }

  @Override
  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  @Override
  public float getLayoutAlignmentX(Container target) {
    return 0;
  }

  @Override
  public float getLayoutAlignmentY(Container target) {
    return 0;
  }

  @Override
  public void invalidateLayout(Container target) {
  }
}
