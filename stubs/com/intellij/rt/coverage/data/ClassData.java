// Stand-in for the host's class: the line data of one file (by line number; index 0 unused).
package com.intellij.rt.coverage.data;

public class ClassData {
  private Object[] myLines = new Object[0];

  public ClassData(String name) {
  }

  public Object[] getLines() {
    return myLines;
  }

  public void setLines(LineData[] lines) {
    myLines = lines;
  }
}
