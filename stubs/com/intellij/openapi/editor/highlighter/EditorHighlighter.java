// Stand-in for the host's interface: colours an editor's text.
package com.intellij.openapi.editor.highlighter;

import org.jetbrains.annotations.NotNull;

public interface EditorHighlighter {
  void setText(@NotNull CharSequence text);

  @NotNull
  HighlighterIterator createIterator(int startOffset);
}
