/*
 * Splits GQL text into GqlTokenTypes tokens one at a time. start records the range and reads the
 * first token; each advance reads the next token from where the previous one ended and sets the
 * token type to null at the end. The only state is the buffer, the end offset and the current
 * token's bounds. Because getState always returns 0, the lexer can restart at any token.
 */
package com.jetbrains.appengine.lang.gql.parsing.lexer;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.appengine.lang.gql.parsing.GqlTokenTypes;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Hand-written GQL lexer. Numbers may carry a leading minus, as the grammar has no unary minus;
 * strings are single-quoted with '' for a quote; any other character is a bad character on its own.
 */
public class GqlLexer extends LexerBase implements GqlTokenTypes {
    /**
     * Filled once from the keyword types' names; every lookup uses the word upper-cased.
     */
    private static final Map<String, IElementType> KEYWORDS = new HashMap<String, IElementType>();

    static {
        for (IElementType keyword : new IElementType[]{SELECT, FROM, WHERE, AND, ORDER, BY, ASC, DESC, LIMIT, OFFSET,
                IN, ANCESTOR, IS, TRUE, FALSE, NULL}) {
            KEYWORDS.put(keyword.toString(), keyword);
        }
    }

    private CharSequence buffer;
    /**
     * Exclusive end of the range being lexed; no read goes at or past it.
     */
    private int end;
    private int tokenStart;
    private int tokenEnd;
    private IElementType tokenType;

    @Override
    public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        end = endOffset;
        // Setting tokenEnd to the start offset makes advance begin its first token there.
        tokenEnd = startOffset;
        advance();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public IElementType getTokenType() {
        return tokenType;
    }

    @Override
    public int getTokenStart() {
        return tokenStart;
    }

    @Override
    public int getTokenEnd() {
        return tokenEnd;
    }

    @NotNull
    @Override
    public CharSequence getBufferSequence() {
        return buffer;
    }

    @Override
    public int getBufferEnd() {
        return end;
    }

    @Override
    public void advance() {
        tokenStart = tokenEnd;
        // At or past the end, a null token type tells callers the input is used up.
        if (tokenStart >= end) {
            tokenType = null;
            return;
        }
        int i = tokenStart;
        char c = buffer.charAt(i);
        if (Character.isWhitespace(c)) {
            while (i < end && Character.isWhitespace(buffer.charAt(i))) i++;
            tokenType = WHITESPACE;
        } else if (Character.isLetter(c) || c == '_') {
            while (i < end && (Character.isLetterOrDigit(buffer.charAt(i)) || buffer.charAt(i) == '_')) i++;
            // Keywords match in any case, so "select" and "Select" both give SELECT. Locale.ROOT
            // keeps upper-casing the same in every locale. Any word not in the table, KEY
            // included, is an ID.
            IElementType keyword = KEYWORDS.get(buffer.subSequence(tokenStart, i).toString().toUpperCase(Locale.ROOT));
            tokenType = keyword != null ? keyword : ID;
        } else if (Character.isDigit(c) || c == '-' && i + 1 < end && Character.isDigit(buffer.charAt(i + 1))) {
            // Scanning starts one character past the first digit or the minus. For example "-12"
            // ends at offset 3 as an INT_LITERAL, while a lone "-" falls through to BAD_CHARACTER.
            i = digits(i + 1);
            tokenType = INT_LITERAL;
            // A dot after the digits makes a float even with no digits after it: "3." lexes as a
            // FLOAT_LITERAL of length 2.
            if (i < end && buffer.charAt(i) == '.') {
                i = digits(i + 1);
                // The exponent is taken only when a digit follows "e" or its sign. "1.5e10" is one
                // float, but "1.5e" or "1.5e+" stops before the "e", which then starts an ID.
                if (i + 1 < end && (buffer.charAt(i) == 'e' || buffer.charAt(i) == 'E')) {
                    int exponent = i + 1 < end && (buffer.charAt(i + 1) == '+' || buffer.charAt(i + 1) == '-') ? i + 2 : i + 1;
                    if (exponent < end && Character.isDigit(buffer.charAt(exponent))) i = digits(exponent);
                }
                tokenType = FLOAT_LITERAL;
            }
        } else if (c == '\'') {
            // Steps past the opening quote.
            i++;
            // The loop stops at a single quote and steps over '' pairs: in 'it''s' the pair is
            // skipped two characters at a time, and the loop ends on the final quote.
            while (i < end && (buffer.charAt(i) != '\'' || i + 1 < end && buffer.charAt(i + 1) == '\'')) {
                i += buffer.charAt(i) == '\'' ? 2 : 1;
            }
            // Takes in the closing quote; an unclosed string runs to the end of the range, capped
            // there.
            i = Math.min(i + 1, end);
            tokenType = STRING_LITERAL;
        } else if ((c == '<' || c == '>' || c == '!') && i + 1 < end && buffer.charAt(i + 1) == '=') {
            // Two-character operators are checked before single ones; a "!" not followed by "="
            // ends up as a bad character.
            i += 2;
            tokenType = c == '<' ? LTE : c == '>' ? GTE : NEQ;
        } else {
            i++;
            switch (c) {
                case '<': tokenType = LT; break;
                case '>': tokenType = GT; break;
                case '=': tokenType = EQ; break;
                case '*': tokenType = STAR; break;
                case ':': tokenType = COLON; break;
                case ',': tokenType = COMMA; break;
                case '(': tokenType = LPAREN; break;
                case ')': tokenType = RPAREN; break;
                // Each unknown character becomes a one-character BAD_CHARACTER token.
                default: tokenType = BAD_CHARACTER;
            }
        }
        // Every branch moves i forward by at least one character, so advance always makes
        // progress.
        tokenEnd = i;
    }

    /**
     * Returns the first index at or after i that is not a digit, capped at end.
     */
    private int digits(int i) {
        while (i < end && Character.isDigit(buffer.charAt(i))) i++;
        return i;
    }
}
