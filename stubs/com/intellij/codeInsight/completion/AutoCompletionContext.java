// Stand-in for the host's class: the items completion found, before one is inserted on its own.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public class AutoCompletionContext {
  private final LookupElement[] myItems;

  public AutoCompletionContext(LookupElement[] items) {
    myItems = items;
  }

  public LookupElement[] getItems() {
    return myItems;
  }
}
