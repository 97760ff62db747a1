// Stand-in for the host's class: the text and icon a tree node shows.
package com.intellij.ide.projectView;

import javax.swing.Icon;

public class PresentationData {
  private String myPresentableText;

  public void setPresentableText(String presentableText) {
    myPresentableText = presentableText;
  }

  public String getPresentableText() {
    return myPresentableText;
  }

  public void setIcon(Icon icon) {
  }
}
