// Stand-in for the host's class: a message or colour put on a range of text.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Annotation {
  private final TextRange myRange;
  /**
   * Severity is a plain string in this stub, where the platform uses HighlightSeverity.
   */
  private final String mySeverity;
  private final String myMessage;
  private TextAttributesKey myTextAttributes;

  Annotation(@NotNull TextRange range, @NotNull String severity, @Nullable String message) {
    myRange = range;
    mySeverity = severity;
    myMessage = message;
  }

  public void setTextAttributes(@Nullable TextAttributesKey key) {
    myTextAttributes = key;
  }

  @Override
  public String toString() {
    return myRange + " " + mySeverity + (myMessage == null ? "" : ": " + myMessage) + (myTextAttributes == null ? "" : " -> " + myTextAttributes);
  }
}
