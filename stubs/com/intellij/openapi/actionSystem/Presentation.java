// Stand-in for the host's class: how an action shows (here whether it is enabled).
package com.intellij.openapi.actionSystem;

public class Presentation {
  private boolean myEnabled = true;

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public void setVisible(boolean visible) {
  }
}
