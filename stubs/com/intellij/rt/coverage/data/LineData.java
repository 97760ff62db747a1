// Stand-in for the host's class: the hits of one line.
package com.intellij.rt.coverage.data;

public class LineData {
  private final int myLine;
  private int myHits;
  private byte myStatus;

  /**
   * The method signature is ignored here, while the host keeps it.
   */
  public LineData(int line, String methodSignature) {
    myLine = line;
  }

  public int getLineNumber() {
    return myLine;
  }

  public int getHits() {
    return myHits;
  }

  public void setHits(int hits) {
    myHits = hits;
  }

  public int getStatus() {
    return myStatus;
  }

  public void setStatus(byte status) {
    myStatus = status;
  }
}
