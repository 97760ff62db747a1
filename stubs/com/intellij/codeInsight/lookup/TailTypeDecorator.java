// Stand-in for the host's class: a completion item with a tail typed after it.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.TailType;

import org.jetbrains.annotations.NotNull;

public class TailTypeDecorator<T extends LookupElement> extends LookupElement {
  private final T myDelegate;

  private TailTypeDecorator(T delegate) {
    myDelegate = delegate;
  }

  @NotNull
  public static <T extends LookupElement> TailTypeDecorator<T> withTail(@NotNull T element, TailType type) {
    return new TailTypeDecorator<T>(element);
  }

  @Override
  @NotNull
  public String getLookupString() {
    return myDelegate.getLookupString();
  }
}
