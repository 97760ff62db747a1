package com.jetbrains.django.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names of closing tags: "endfor" closes "for".
 */
public class DjangoClosingTagTools {
  private static final String END_PREFIX = "end";

  private DjangoClosingTagTools() {
  }

  public static boolean isStartsWithEndPrefix(@NotNull String tagName) {
    return tagName.startsWith(END_PREFIX);
  }

  /** The tag that the closing tag closes; null for a name that is no closing tag. */
  @Nullable
  public static String getOpeningByClosing(@NotNull String closingTagName) {
    return isStartsWithEndPrefix(closingTagName) ? closingTagName.substring(END_PREFIX.length()) : null;
  }

  /** As getOpeningByClosing, but also null for the bare "end". */
  @Nullable
  public static String getOpeningByClosingIfPossible(@NotNull String tagName) {
    String opening = getOpeningByClosing(tagName);
    return opening == null || opening.isEmpty() ? null : opening;
  }

  @NotNull
  public static String suggestClosingTag(@NotNull String openingTagName) {
    return END_PREFIX + openingTagName;
  }
}
