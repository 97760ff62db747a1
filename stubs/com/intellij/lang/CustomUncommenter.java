// Stand-in for the host's interface: finds the comment markers to remove in a text.
package com.intellij.lang;

import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

public interface CustomUncommenter {
  @Nullable
  TextRange findMaximumCommentedRange(@NotNull CharSequence text);

  @NotNull
  Collection<Couple<TextRange>> getCommentRangesToDelete(@NotNull CharSequence text);
}
