// Stand-in for the host's class: whether a single completion item is inserted at once or shown.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public class AutoCompletionDecision {
  public static final AutoCompletionDecision SHOW_LOOKUP = new AutoCompletionDecision(null);

  private AutoCompletionDecision(LookupElement item) {
  }

  public static AutoCompletionDecision insertItem(LookupElement item) {
    return new AutoCompletionDecision(item);
  }
}
