// Stand-in for the host's class: where a long line is wrapped; here at the last blank before the limit.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultLineWrapPositionStrategy {
  public int calculateWrapPosition(@NotNull Document document, @Nullable Project project, int startOffset, int endOffset,
                                   int maxPreferredOffset, boolean allowToBeyondMaxPreferredOffset, boolean isSoftWrap) {
    CharSequence text = document.getCharsSequence();
    for (int offset = Math.min(maxPreferredOffset, endOffset - 1); offset > startOffset; offset--) {
      if (Character.isWhitespace(text.charAt(offset))) return offset;
    }
    return -1;
  }
}
