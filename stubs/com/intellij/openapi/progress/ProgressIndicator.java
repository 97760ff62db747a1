// Stand-in for the host's class: the progress of a task, shown nowhere here.
package com.intellij.openapi.progress;

public class ProgressIndicator {
  private double myFraction;
  private boolean myIndeterminate;

  public void setFraction(double fraction) {
    myFraction = fraction;
  }

  public double getFraction() {
    return myFraction;
  }

  public void setText(String text) {
  }

  public void setIndeterminate(boolean indeterminate) {
    myIndeterminate = indeterminate;
  }

  public boolean isIndeterminate() {
    return myIndeterminate;
  }
}
