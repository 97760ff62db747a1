// Stand-in for the host's interface: a brace matcher that pairs tags by name.
package com.intellij.codeInsight.highlighting;

import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileType;

public interface XmlAwareBraceMatcher extends BraceMatcher {
  boolean isStrictTagMatching(FileType fileType, int braceGroupId);

  boolean areTagsCaseSensitive(FileType fileType, int braceGroupId);

  String getTagName(CharSequence fileText, HighlighterIterator iterator);

  int getBraceTokenGroupId(IElementType tokenType);

  boolean isLBraceToken(HighlighterIterator iterator, CharSequence fileText, FileType fileType);

  boolean isRBraceToken(HighlighterIterator iterator, CharSequence fileText, FileType fileType);

  boolean isPairBraces(IElementType tokenType, IElementType tokenType2);

  boolean isStructuralBrace(HighlighterIterator iterator, CharSequence text, FileType fileType);

  IElementType getOppositeBraceTokenType(IElementType type);

  boolean isPairedBracesAllowedBeforeType(IElementType lbraceType, IElementType contextType);

  int getCodeConstructStart(PsiFile file, int openingBraceOffset);
}
