// Stand-in for the host's class: how a completion item is shown.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

public class LookupElementPresentation {
  private String myItemText;

  public void setItemText(String text) {
    myItemText = text;
  }

  public void setIcon(Icon icon) {
  }
}
