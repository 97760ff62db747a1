/*
 * Tells the IDE editor which Mako tokens open and close matching regions, so caret highlighting
 * can pair a Mako tag start with its end, and a control-structure line with its closing line. Tags
 * form group 1 and control structures form group 2, and tokens pair only within their own group.
 * Several methods decide by walking the shared highlighter iterator backward over earlier tokens.
 * They then advance it by the same number of steps, so the caller gets the iterator back at the
 * token it passed in.
 */
package com.jetbrains.mako.highlighting;

import com.intellij.codeInsight.highlighting.XmlAwareBraceMatcher;
import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.mako.MakoTokenTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MakoBraceMatcher implements PairedBraceMatcher, MakoTokenTypes, XmlAwareBraceMatcher {
	/**
	 * Order matters for getOppositeBraceTokenType: the first pair that lists a token wins, so
	 * MAKO_TAG_START maps to TAG_END even though three pairs start with it.
	 */
	private static final BracePair[] bracePairs = new BracePair[] {
			new BracePair(MAKO_TAG_START, TAG_END, true),
			new BracePair(MAKO_TAG_START, EMPTY_TAG_END, true),
			new BracePair(MAKO_TAG_START, MAKO_TAG_END, true),
			new BracePair(CONTROL_STRUCTURE, CONTROL_STRUCTURE_END, true)
	};

	@Override
	public BracePair[] getPairs() {
		return bracePairs;
	}

	@Override
	public boolean isStrictTagMatching(final FileType fileType, final int contextType) {
		return false;
	}

	@Override
	public boolean areTagsCaseSensitive(final FileType fileType, final int contextType) {
		return true;
	}

	@Nullable
	@Override
	public String getTagName(final CharSequence fileText, final HighlighterIterator iterator) {
		String result = null;
		IElementType tokenType = iterator.getTokenType();
		// For a tag start the name is the very next token; the iterator steps forward once and
		// back once, so its position is unchanged.
		if (tokenType == MAKO_TAG_START) {
			iterator.advance();
			IElementType nextToken = iterator.atEnd() ? null : iterator.getTokenType();
			if (nextToken == MAKO_TAG_NAME) {
				result = fileText.subSequence(iterator.getStart(), iterator.getEnd()).toString();
			}
			iterator.retreat();
		} else if (tokenType == TAG_END) {
			// For a TAG_END, walk back, counting each TAG_END met as one more nesting level and
			// each MAKO_TAG_NAME as one less; the loop stops when the level reaches -1, on the
			// name of the tag this end belongs to. A nested TAG_END met first lifts the level to
			// 1, so the next name only brings it back to 0 and the walk goes on to the following
			// name.
			int nestingLevel = 0;
			int backStep = 0;
			tokenType = iterator.getTokenType();
			while (nestingLevel >= 0) {
				++backStep;
				iterator.retreat();
				if (iterator.atEnd())
					break;
				tokenType = iterator.getTokenType();
				if (tokenType == TAG_END)
					++nestingLevel;
				else if (tokenType == MAKO_TAG_NAME)
					--nestingLevel;
			}
			// If the walk ran past the start of the text, tokenType is not a name and the result
			// stays null.
			if (tokenType == MAKO_TAG_NAME) {
				result = fileText.subSequence(iterator.getStart(), iterator.getEnd()).toString();
			}
			// backStep also counts the step that may have gone past the start, so advancing the
			// same count returns the iterator to the starting token.
			while(backStep-- > 0) {
				iterator.advance();
			}
		} else if (tokenType == EMPTY_TAG_END) {
			tokenType = iterator.getTokenType();
			int backStep = 0;
			// A self-closing tag has no nesting, so the nearest preceding tag name is its own.
			while (tokenType != MAKO_TAG_NAME) {
				++backStep;
				iterator.retreat();
				if (iterator.atEnd())
					break;
				tokenType = iterator.getTokenType();
			}
			if (tokenType == MAKO_TAG_NAME) {
				result = fileText.subSequence(iterator.getStart(), iterator.getEnd()).toString();
			}
			while(backStep-- > 0) {
				iterator.advance();
			}
		} else if (tokenType == CONTROL_STRUCTURE) {
			// Skips the first character of the token and trims the rest, so a line like "% for row
			// in rows:" yields "for row in rows:".
			result = fileText.subSequence(iterator.getStart() + 1, iterator.getEnd()).toString().trim();
		} else if (tokenType == CONTROL_STRUCTURE_END)
		{
			// After skipping the first character and trimming, the first three characters are also
			// dropped, so "% endfor" yields "for".
			result = fileText.subSequence(iterator.getStart() + 1, iterator.getEnd()).toString().trim().substring(3);
		}
		return result;
	}

	@Override
	public int getBraceTokenGroupId(final IElementType tokenType) {
		// Tags and control structures get separate groups, so a tag end is never matched against a
		// control-structure start; 0 marks tokens outside both groups.
		if ((tokenType == MAKO_TAG_START) || (tokenType == TAG_END) || (tokenType == EMPTY_TAG_END) || (tokenType == MAKO_TAG_END)) {
			return 1;
		}

		if ((tokenType == CONTROL_STRUCTURE) || (tokenType == CONTROL_STRUCTURE_END)) {
			return 2;
		}

		return 0;
	}

	@Override
	public boolean isLBraceToken(final HighlighterIterator iterator, final CharSequence fileText, final FileType fileType) {
		IElementType tokenType = iterator.getTokenType();
		if (tokenType == MAKO_TAG_START) {
			return true;
		}

		// A control-structure line that reads exactly "else" after its first character does not
		// count as an opening brace, so it opens no new region of its own.
		if (tokenType == CONTROL_STRUCTURE) {
			String text = fileText.subSequence(iterator.getStart() + 1, iterator.getEnd()).toString().trim();
			return !"else".equals(text);
		}

		return false;
	}

	@Override
	public boolean isRBraceToken(final HighlighterIterator iterator, final CharSequence fileText, final FileType fileType) {
		IElementType tokenType = iterator.getTokenType();
		// A TAG_END closes a region only when it ends an end tag; a TAG_END that ends an opening
		// tag yields false.
		if (tokenType == TAG_END) {
			return isInsideEndTag(iterator);
		}
		// A self-closing end counts only when some Mako tag start comes before it.
		if (tokenType == EMPTY_TAG_END) {
			return isInsideMakoTag(iterator);
		}
		if ((tokenType == MAKO_TAG_END) || (tokenType == CONTROL_STRUCTURE_END)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isPairBraces(final IElementType tokenType, final IElementType tokenType2) {
		// Checked in both orders, so the result does not depend on which argument is the left
		// brace.
		if (tokenType == MAKO_TAG_START) {
			return (tokenType2 == EMPTY_TAG_END) || (tokenType2 == TAG_END) || (tokenType2 == MAKO_TAG_END);
		}
		if (tokenType2 == MAKO_TAG_START) {
			return (tokenType == EMPTY_TAG_END) || (tokenType == TAG_END) || (tokenType == MAKO_TAG_END);
		}
		if (tokenType == CONTROL_STRUCTURE) {
			return tokenType2 == CONTROL_STRUCTURE_END;
		}
		if (tokenType2 == CONTROL_STRUCTURE) {
			return tokenType == CONTROL_STRUCTURE_END;
		}
		return false;
	}

	@Override
	public boolean isStructuralBrace(final HighlighterIterator iterator, final CharSequence fileText, final FileType fileType) {
		return true;
	}

	@Nullable
	@Override
	public IElementType getOppositeBraceTokenType(@NotNull final IElementType type) {
		// Each right brace maps back to its single left type, for example CONTROL_STRUCTURE_END to
		// CONTROL_STRUCTURE; a token found in no pair gives null.
		for (final BracePair pair : getPairs()) {
			if (pair.getLeftBraceType() == type) {
				return pair.getRightBraceType();
			}
			if (pair.getRightBraceType() == type) {
				return pair.getLeftBraceType();
			}
		}
		return null;
	}

	@Override
	public boolean isPairedBracesAllowedBeforeType(@NotNull final IElementType lbraceType, @Nullable final IElementType type) {
		return true;
	}

	@Override
	public int getCodeConstructStart(final PsiFile file, final int openingBraceOffset) {
		return openingBraceOffset;
	}

	// Walks back to the tag start that owns this tag end, then restores the iterator position.
	private static boolean isInsideEndTag(final HighlighterIterator iterator) {
		// Nesting rises on either kind of tag end and falls on either kind of tag start; the
		// method returns true only when the walk stops on an end-tag start.
		IElementType tokenType = iterator.getTokenType();
		int nestingLevel = 0;
		int backStep = 0;
		while (nestingLevel >= 0) {
			++backStep;
			iterator.retreat();
			if (iterator.atEnd())
				break;
			tokenType = iterator.getTokenType();
			if ((tokenType == TAG_END) || (tokenType == EMPTY_TAG_END)) {
				++nestingLevel;
			} else if (tokenType == MAKO_TAG_START || tokenType == MAKO_END_TAG_START) {
				--nestingLevel;
			}
		}
		while(backStep-- > 0) {
			iterator.advance();
		}
		return tokenType == MAKO_END_TAG_START;
	}

	// Walks back to the nearest Mako tag start, then restores the iterator position.
	private static boolean isInsideMakoTag(final HighlighterIterator iterator) {
		// If no tag start comes before the token, the walk runs past the start of the text and the
		// method returns false.
		IElementType tokenType = iterator.getTokenType();
		int backStep = 0;
		while (tokenType != MAKO_TAG_START) {
			++backStep;
			iterator.retreat();
			if (iterator.atEnd())
				break;
			tokenType = iterator.getTokenType();
		}
		while(backStep-- > 0) {
			iterator.advance();
		}
		return tokenType == MAKO_TAG_START;
	}
}
