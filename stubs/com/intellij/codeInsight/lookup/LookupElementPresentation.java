// Stand-in for the host's class: how a completion item is shown.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

public class LookupElementPresentation {
  public void setItemText(String text) {
  }

  public void setIcon(Icon icon) {
  }
}
