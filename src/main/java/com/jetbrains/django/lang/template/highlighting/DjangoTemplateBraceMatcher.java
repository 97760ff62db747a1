/*
 * Pairs Django tag start and end tokens for editor brace matching, with a tag whose name has the
 * end prefix treated as closing and any other tag treated as opening. Tag names are found by
 * moving the highlighter iterator forward from a tag start or backward from a tag end. Both
 * helpers that move the shared iterator step it back to where it started before returning, because
 * callers keep using that position. getTagName passes end-prefixed names through
 * TagLibrary.withoutEnd before reporting them.
 */
package com.jetbrains.django.lang.template.highlighting;

import com.google.common.collect.Maps;
import com.intellij.codeInsight.highlighting.XmlAwareBraceMatcher;
import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.model.TagLibrary;
import com.jetbrains.django.util.DjangoPsiUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateBraceMatcher implements PairedBraceMatcher, DjangoTemplateTokenTypes, XmlAwareBraceMatcher {
  /**
   * The single pair; the third argument marks it as structural.
   */
  private static final BracePair[] bracePairs = {
      new BracePair(DJANGO_TAG_START, DJANGO_TAG_END, true),
  };

  public BracePair[] getPairs() {
    return bracePairs;
  }

  /**
   * Holds each tag token's counterpart in both directions. For any other token type, get returns
   * null, so isPairBraces gives false and getOppositeBraceTokenType gives null.
   */
  private static final Map<IElementType, IElementType> oppositeTokenTypes = Maps.newHashMap();

  static {
    oppositeTokenTypes.put(DJANGO_TAG_START, DJANGO_TAG_END);
    oppositeTokenTypes.put(DJANGO_TAG_END, DJANGO_TAG_START);
  }

  public boolean isStrictTagMatching(FileType fileType, int i) {
    return false;
  }

  public boolean areTagsCaseSensitive(FileType fileType, int i) {
    return true;
  }

  public String getTagName(CharSequence charSequence, HighlighterIterator highlighterIterator) {
    final String tagName = findTagName(charSequence, highlighterIterator);

    // A null name from findTagName is returned unchanged.
    if (tagName != null && TagLibrary.startsWithEndPrefix(tagName)) {
      return TagLibrary.withoutEnd(tagName);
    }

    return tagName;
  }

  @Nullable
  private static String findTagName(CharSequence charSequence, HighlighterIterator highlighterIterator) {
    final IElementType tokenType = highlighterIterator.getTokenType();

    String tagName = null;
    // At a tag start, the name is the next token, or the token after that when whitespace directly
    // follows the opening token.
    if (tokenType == DJANGO_TAG_START) {
      highlighterIterator.advance();
      IElementType type = highlighterIterator.atEnd() ? null : highlighterIterator.getTokenType();

      boolean back = false;
      if (isWhitespaceToken(type)) {
        back = true;
        highlighterIterator.advance();
        type = highlighterIterator.atEnd() ? null : highlighterIterator.getTokenType();
      }

      if (type == DJANGO_TAG_NAME) {
        tagName = charSequence.subSequence(highlighterIterator.getStart(), highlighterIterator.getEnd()).toString();
      }
      // Retreats once for each advance, so the iterator is back on the tag start.
      if (back) highlighterIterator.retreat();
      highlighterIterator.retreat();
    }
    else if (tokenType == DJANGO_TAG_END) {
      // At a tag end, walks backward: each earlier tag end raises nesting and each tag name lowers
      // it. The loop stops at the first tag name that drops nesting below zero, or at the start of
      // the text. For example, from the end of {% if x %} the first name met is "if", which gives
      // nesting -1.
      int nesting = 0;
      int cnt = 0;

      IElementType type = highlighterIterator.getTokenType();
      while (nesting >= 0) {
        highlighterIterator.retreat();
        cnt++;

        if (highlighterIterator.atEnd()) {
          break;
        }

        type = highlighterIterator.getTokenType();
        if (type == DJANGO_TAG_END) {
          nesting++;
        }
        else if (type == DJANGO_TAG_NAME) {
          nesting--;
        }
      }

      // The name text is taken only when the walk ended on a tag name token.
      if (type == DJANGO_TAG_NAME) {
        tagName = charSequence.subSequence(highlighterIterator.getStart(), highlighterIterator.getEnd()).toString();
      }

      // Advances as many times as the walk retreated, which restores the iterator.
      while (cnt-- > 0) {
        highlighterIterator.advance();
      }
    }

    return tagName;
  }

  private static boolean isWhitespaceToken(final IElementType type) {
    return DjangoPsiUtil.isWhitespace(type);
  }

  /**
   * Both tag tokens share group 1, and every other token type falls in group 0.
   */
  public int getBraceTokenGroupId(IElementType iElementType) {
    if (iElementType == DJANGO_TAG_START || iElementType == DJANGO_TAG_END) {
      return 1;
    }
    return 0;
  }

  /**
   * A tag start opens a pair unless its tag name has the end prefix.
   */
  public boolean isLBraceToken(HighlighterIterator iterator, CharSequence fileText, FileType fileType) {
    if (iterator.getTokenType() == DJANGO_TAG_START) {
      final String tagName = findTagName(fileText, iterator);
      return !TagLibrary.startsWithEndPrefix(tagName);
    }
    return false;
  }

  public boolean isRBraceToken(HighlighterIterator iterator, CharSequence fileText, FileType fileType) {
    final IElementType type = iterator.getTokenType();
    if (type != DJANGO_TAG_END) return false;

    // A tag end is a closing brace only if an unmatched tag start comes before it and its tag name
    // has the end prefix.
    if (!isUnmatchedTagStart(iterator)) {
      return false;
    }

    final String tagName = findTagName(fileText, iterator);
    return TagLibrary.startsWithEndPrefix(tagName);
  }

  public boolean isPairBraces(IElementType tokenType, IElementType tokenType2) {
    return tokenType2.equals(oppositeTokenTypes.get(tokenType));
  }

  public boolean isStructuralBrace(HighlighterIterator iterator, CharSequence text, FileType fileType) {
    return true;
  }

  @Override
  public IElementType getOppositeBraceTokenType(@NotNull final IElementType type) {
    return oppositeTokenTypes.get(type);
  }

  @Override
  public boolean isPairedBracesAllowedBeforeType(@NotNull final IElementType lbraceType, @Nullable final IElementType iElementType) {
    return true;
  }

  @Override
  public int getCodeConstructStart(final PsiFile psiFile, final int openingBraceOffset) {
    return openingBraceOffset;
  }

  /**
   * Walks backward, counting tag ends up and tag starts down, until nesting drops below zero or
   * the text start is reached, then restores the iterator. The result is true when the last token
   * read is a tag start. For example, from the end of {% if %} the first step back reaches the
   * start with nesting -1.
   */
  private static boolean isUnmatchedTagStart(HighlighterIterator it) {
    int nesting = 0;
    int cnt = 0;

    IElementType type = it.getTokenType();
    while (nesting >= 0) {
      it.retreat();
      cnt++;

      if (it.atEnd()) {
        break;
      }

      type = it.getTokenType();
      if (type == DJANGO_TAG_END) {
        nesting++;
      }
      else if (type == DJANGO_TAG_START) {
        nesting--;
      }
    }
    while (cnt-- > 0) {
      it.advance();
    }

    return type == DJANGO_TAG_START;
  }
}
