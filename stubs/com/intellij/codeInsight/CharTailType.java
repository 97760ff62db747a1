// Stand-in for the host's class: a character typed after an inserted completion item.
package com.intellij.codeInsight;

public class CharTailType extends TailType {
  public CharTailType(char c) {
  }
}
