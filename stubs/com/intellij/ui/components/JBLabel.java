// Stand-in for the host's class: a label that can line up with an anchor component.
package com.intellij.ui.components;

import com.intellij.ui.PanelWithAnchor;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class JBLabel extends JLabel implements PanelWithAnchor {
  private JComponent myAnchor;

  public JBLabel() {
  }

  @Override
  public JComponent getAnchor() {
    return myAnchor;
  }

  @Override
  public void setAnchor(JComponent anchor) {
    myAnchor = anchor;
  }
}
