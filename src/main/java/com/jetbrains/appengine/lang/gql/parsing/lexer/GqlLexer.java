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
    private static final Map<String, IElementType> KEYWORDS = new HashMap<String, IElementType>();

    static {
        for (IElementType keyword : new IElementType[]{SELECT, FROM, WHERE, AND, ORDER, BY, ASC, DESC, LIMIT, OFFSET,
                IN, ANCESTOR, IS, TRUE, FALSE, NULL}) {
            KEYWORDS.put(keyword.toString(), keyword);
        }
    }

    private CharSequence myBuffer;
    private int myEnd;
    private int myTokenStart;
    private int myTokenEnd;
    private IElementType myTokenType;

    @Override
    public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
        myBuffer = buffer;
        myEnd = endOffset;
        myTokenEnd = startOffset;
        advance();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public IElementType getTokenType() {
        return myTokenType;
    }

    @Override
    public int getTokenStart() {
        return myTokenStart;
    }

    @Override
    public int getTokenEnd() {
        return myTokenEnd;
    }

    @NotNull
    @Override
    public CharSequence getBufferSequence() {
        return myBuffer;
    }

    @Override
    public int getBufferEnd() {
        return myEnd;
    }

    @Override
    public void advance() {
        myTokenStart = myTokenEnd;
        if (myTokenStart >= myEnd) {
            myTokenType = null;
            return;
        }
        int i = myTokenStart;
        char c = myBuffer.charAt(i);
        if (Character.isWhitespace(c)) {
            while (i < myEnd && Character.isWhitespace(myBuffer.charAt(i))) i++;
            myTokenType = WHITESPACE;
        } else if (Character.isLetter(c) || c == '_') {
            while (i < myEnd && (Character.isLetterOrDigit(myBuffer.charAt(i)) || myBuffer.charAt(i) == '_')) i++;
            IElementType keyword = KEYWORDS.get(myBuffer.subSequence(myTokenStart, i).toString().toUpperCase(Locale.ROOT));
            myTokenType = keyword != null ? keyword : ID;
        } else if (Character.isDigit(c) || c == '-' && i + 1 < myEnd && Character.isDigit(myBuffer.charAt(i + 1))) {
            i = digits(i + 1);
            myTokenType = INT_LITERAL;
            if (i < myEnd && myBuffer.charAt(i) == '.') {
                i = digits(i + 1);
                if (i + 1 < myEnd && (myBuffer.charAt(i) == 'e' || myBuffer.charAt(i) == 'E')) {
                    int exponent = i + 1 < myEnd && (myBuffer.charAt(i + 1) == '+' || myBuffer.charAt(i + 1) == '-') ? i + 2 : i + 1;
                    if (exponent < myEnd && Character.isDigit(myBuffer.charAt(exponent))) i = digits(exponent);
                }
                myTokenType = FLOAT_LITERAL;
            }
        } else if (c == '\'') {
            i++;
            while (i < myEnd && (myBuffer.charAt(i) != '\'' || i + 1 < myEnd && myBuffer.charAt(i + 1) == '\'')) {
                i += myBuffer.charAt(i) == '\'' ? 2 : 1;
            }
            i = Math.min(i + 1, myEnd);
            myTokenType = STRING_LITERAL;
        } else if ((c == '<' || c == '>' || c == '!') && i + 1 < myEnd && myBuffer.charAt(i + 1) == '=') {
            i += 2;
            myTokenType = c == '<' ? LTE : c == '>' ? GTE : NEQ;
        } else {
            i++;
            switch (c) {
                case '<': myTokenType = LT; break;
                case '>': myTokenType = GT; break;
                case '=': myTokenType = EQ; break;
                case '*': myTokenType = STAR; break;
                case ':': myTokenType = COLON; break;
                case ',': myTokenType = COMMA; break;
                case '(': myTokenType = LPAREN; break;
                case ')': myTokenType = RPAREN; break;
                default: myTokenType = BAD_CHARACTER;
            }
        }
        myTokenEnd = i;
    }

    private int digits(int i) {
        while (i < myEnd && Character.isDigit(myBuffer.charAt(i))) i++;
        return i;
    }
}
