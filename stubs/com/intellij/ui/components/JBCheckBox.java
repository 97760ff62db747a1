// Stand-in for the host's class: a check box.
package com.intellij.ui.components;

import javax.swing.JCheckBox;

public class JBCheckBox extends JCheckBox {
  private javax.swing.JComponent myAnchor;

  /** The component whose width this one's label lines up with. */
  public javax.swing.JComponent getAnchor() {
    return myAnchor;
  }

  public void setAnchor(javax.swing.JComponent anchor) {
    myAnchor = anchor;
  }
}
