// Stand-in for the host's interface: a brace matcher that pairs tags by name.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileType;

public interface XmlAwareBraceMatcher extends BraceMatcher {
  boolean isStrictTagMatching(FileType fileType, int braceGroupId);

  boolean areTagsCaseSensitive(FileType fileType, int braceGroupId);

  String getTagName(CharSequence fileText, HighlighterIterator iterator);
}
