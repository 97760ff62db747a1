// Stand-in for the host's interface: walks the tokens of an editor's highlighter.
package com.intellij.openapi.editor.highlighter;

import com.intellij.psi.tree.IElementType;

public interface HighlighterIterator {
  IElementType getTokenType();

  int getStart();

  int getEnd();

  void advance();

  void retreat();

  boolean atEnd();
}
