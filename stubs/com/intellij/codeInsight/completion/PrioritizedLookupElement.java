// Stand-in for the host's class: a lookup item with a priority among the items.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

public class PrioritizedLookupElement<T extends LookupElement> extends LookupElement {
  private final T myDelegate;

  /**
   * The priority is dropped here, unlike the platform's class, which keeps it.
   */
  private PrioritizedLookupElement(T delegate, double priority) {
    myDelegate = delegate;
  }

  @NotNull
  public static LookupElement withPriority(@NotNull LookupElement element, double priority) {
    return new PrioritizedLookupElement<LookupElement>(element, priority);
  }

  @NotNull
  @Override
  public String getLookupString() {
    return myDelegate.getLookupString();
  }

  @Override
  public void handleInsert(InsertionContext context) {
    myDelegate.handleInsert(context);
  }
}
