// Stand-in for the host's class: the progress of a task, shown nowhere here.
package com.intellij.openapi.progress;

public class ProgressIndicator {
  public void setFraction(double fraction) {
  }

  public void setText(String text) {
  }

  public void setIndeterminate(boolean indeterminate) {
  }
}
