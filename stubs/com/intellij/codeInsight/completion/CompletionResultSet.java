// Stand-in for the host's class: takes the lookups whose text starts with the typed prefix.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

import java.util.function.BiConsumer;

public class CompletionResultSet {
  private final String myPrefix;
  private final BiConsumer<LookupElement, String> myConsumer;

  /** The consumer takes each lookup with the prefix it matched (the text the lookup's insertion replaces). */
  public CompletionResultSet(@NotNull String prefix, @NotNull BiConsumer<LookupElement, String> consumer) {
    myPrefix = prefix;
    myConsumer = consumer;
  }

  public void addElement(@NotNull LookupElement element) {
    if (element.getLookupString().regionMatches(true, 0, myPrefix, 0, myPrefix.length())) myConsumer.accept(element, myPrefix);
  }

  /** A result set that takes the lookups starting with the other prefix. */
  @NotNull
  public CompletionResultSet withPrefixMatcher(@NotNull String prefix) {
    return new CompletionResultSet(prefix, myConsumer);
  }


  public void addAllElements(@NotNull Iterable<? extends LookupElement> elements) {
    for (LookupElement element : elements) addElement(element);
  }
}
