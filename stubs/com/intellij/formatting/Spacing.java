// Stand-in for the host's class: the spaces and line breaks between two blocks.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public class Spacing {
  private final int myMinSpaces;
  private final int myMaxSpaces;
  private final int myMinLineFeeds;

  private Spacing(int minSpaces, int maxSpaces, int minLineFeeds) {
    myMinSpaces = minSpaces;
    myMaxSpaces = maxSpaces;
    myMinLineFeeds = minLineFeeds;
  }

  @NotNull
  public static Spacing createSpacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
    // keepLineBreaks and keepBlankLines are dropped here, unlike the platform's Spacing.
    return new Spacing(minSpaces, maxSpaces, minLineFeeds);
  }

  @Override
  public String toString() {
    return "spaces " + myMinSpaces + ".." + myMaxSpaces + ", line feeds " + myMinLineFeeds;
  }
}
