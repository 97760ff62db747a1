// Stand-in for the host's interface: a commenter whose line comments also have an end marker.
package com.intellij.codeInsight.generation;

import com.intellij.lang.Commenter;

import org.jetbrains.annotations.NotNull;

public interface CommenterWithLineSuffix extends Commenter {
  @NotNull
  String getLineCommentSuffix();
}
