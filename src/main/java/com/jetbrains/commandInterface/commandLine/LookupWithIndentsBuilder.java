/*
 * Collects lookup builders in three parallel lists that share one index, holding builder, help
 * text and priority, and tracks the longest lookup string. getResult sorts the indexes by
 * priority, highest first, and pads each help text so every help starts one space after the
 * longest string.
 */
package com.jetbrains.commandInterface.commandLine;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds lookups whose help texts stand in one column after the longest lookup string; higher priority comes first.
 */
final class LookupWithIndentsBuilder {
  private final List<LookupElementBuilder> builders = new ArrayList<LookupElementBuilder>();
  private final List<String> helps = new ArrayList<String>();
  private final List<Integer> priorities = new ArrayList<Integer>();
  private int maxLength;

  void addElement(@NotNull final LookupElementBuilder builder, @Nullable final String help) {
    addElement(builder, help, 0);
  }

  void addElement(@NotNull final LookupElementBuilder builder, @Nullable final String help, final int priority) {
    builders.add(builder);
    helps.add(help);
    priorities.add(priority);
    maxLength = Math.max(maxLength, builder.getLookupString().length());
  }

  @NotNull
  LookupElement[] getResult() {
    final List<Integer> order = new ArrayList<Integer>();
    for (int i = 0; i < builders.size(); i++) order.add(i);
    // The sort is stable, so entries with equal priority keep the order in which they were added.
    Collections.sort(order, (a, b) -> priorities.get(b) - priorities.get(a));
    final List<LookupElement> result = new ArrayList<LookupElement>();
    for (final int i : order) {
      final LookupElementBuilder builder = builders.get(i);
      final String help = helps.get(i);
      // Example: with "verbose" (7) as the longest string and "v" (1) as this one, indent is 7,
      // and "%7s" of an empty string is seven spaces, so both helps start at column 8. Only the
      // first line of a help text is shown.
      final int indent = maxLength - builder.getLookupString().length() + 1;
      result.add(help == null ? builder : builder.withTailText(String.format("%" + indent + "s%s", "", help.split("\n")[0])));
    }
    return result.toArray(new LookupElement[result.size()]);
  }
}
