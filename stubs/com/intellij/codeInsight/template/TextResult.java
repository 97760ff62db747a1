// Stand-in for the host's class: a text value of a live-template expression.
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;

public class TextResult implements Result {
  private final String myText;

  public TextResult(@NotNull String text) {
    myText = text;
  }

  @Override
  public String toString() {
    return myText;
  }
}
