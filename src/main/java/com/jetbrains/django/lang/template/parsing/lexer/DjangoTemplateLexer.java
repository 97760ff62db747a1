/*
 * Splits a template into tokens with a small state machine kept in state, tokenStart, tokenEnd and
 * tagName. Each advance lexes one token from the current state. Text mode looks for openers, and
 * the inside modes lex names, keywords, strings, numbers and operators until the closer or a line
 * break. The comment and block-body modes take everything up to their end marker. tagName carries
 * a tag's name from its name token to its closer, where it decides whether a comment or verbatim
 * body follows. The protected hooks let a dialect change openers, closers, numbers, keywords and
 * extra tokens.
 */
package com.jetbrains.django.lang.template.parsing.lexer;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lexes a Django template: text outside the delimiters is TEMPLATE_CHARACTERS; {% %} and {{ }} are
 * lexed inside up to their end or the end of the line; {# #} and the bodies of {% comment %} and
 * {% verbatim %} are one token each, running to the end of the file when unclosed.
 */
public class DjangoTemplateLexer extends LexerBase implements DjangoTemplateTokenTypes {
  /**
   * The lexer states, which getState also returns. TAG_START is the state right after {%, and
   * TAG_NAME after whitespace there. TAG comes after the name, and BLOCK_BODY lies between a
   * comment or verbatim tag and its end tag.
   */
  protected static final int TEXT = 0;
  protected static final int TAG_START = 1;
  protected static final int TAG_NAME = 2;
  protected static final int TAG = 3;
  protected static final int EXPRESSION = 4;
  protected static final int COMMENT = 5;
  protected static final int BLOCK_BODY = 6;

  private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
  private static final Pattern I18N_STRING = Pattern.compile("_\\(\\s*(\"[^\"\\n]*\"|'[^'\\n]*')\\s*\\)");
  private static final String[] OPERATORS = {"==", "!=", ">=", "<=", ">", "<", "=", ".", ",", ":", "/", "|"};
  /**
   * Matches OPERATORS index by index. Two-character operators come before their one-character
   * prefixes, so >= is never lexed as > followed by =.
   */
  private static final IElementType[] OPERATOR_TYPES = {EQUAL, NOT_EQUAL, GREATER_OR_EQUAL, LESS_OR_EQUAL, GREATER, LESS, ASSIGN,
    DOT, COMMA, COLON, SLASH, FILTER};

  protected CharSequence buffer;
  protected int bufferEnd;
  private int state;
  private int tokenStart;
  protected int tokenEnd;
  private IElementType tokenType;
  /** Name of the tag being lexed; after its end, a comment or verbatim body follows. */
  private String tagName;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    this.buffer = buffer;
    bufferEnd = endOffset;
    tokenEnd = startOffset;
    state = initialState;
    // Clears any name left from an earlier run, then lexes the first token so getTokenType is
    // ready at once.
    tagName = null;
    advance();
  }

  @Override
  public int getState() {
    return state;
  }

  @Nullable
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
    return bufferEnd;
  }

  @Override
  public void advance() {
    tokenStart = tokenEnd;
    // At or past bufferEnd the token type becomes null, which marks the end of input.
    tokenType = tokenStart >= bufferEnd ? null : lexToken();
    // Guarantees progress: any token that ends at or before its start is widened to one character,
    // so advance never stalls in place.
    if (tokenType != null && tokenEnd <= tokenStart) tokenEnd = tokenStart + 1;
  }

  private IElementType lexToken() {
    int p = tokenStart;
    switch (state) {
      case COMMENT:
        // At the closer the comment ends and text resumes. Otherwise the body runs up to the
        // closer, or to bufferEnd when no closer follows.
        if (startsWith(p, "#}")) return token(p + 2, TEXT, DJANGO_COMMENT_END);
        return token(indexOf("#}", p), COMMENT, DJANGO_COMMENT);
      case BLOCK_BODY: {
        // Looks from the current position for the matching end tag, such as {% endcomment or {%-
        // endverbatim. The \b keeps a longer name like endcommentx from matching.
        Matcher end = Pattern.compile("\\{%-?\\s*end" + tagName + "\\b").matcher(buffer).region(p, bufferEnd);
        // With no end tag, the rest of the buffer is one unclosed-body token.
        if (!end.find()) return token(bufferEnd, TEXT, getUnclosedBodyType(tagName));
        // Text before the end tag is the body. Once the end tag itself is reached, the state turns
        // to TEXT and lexing restarts there, so the end tag is lexed as an ordinary tag.
        if (end.start() > p) return token(end.start(), TEXT, getBodyType(tagName));
        state = TEXT;
        return lexToken();
      }
      case TAG_START:
      case TAG_NAME:
      case TAG:
      case EXPRESSION:
        return lexInside(p);
      default:
        return lexText(p);
    }
  }

  private IElementType lexText(int p) {
    int start = getTagStartLength(p, "{%");
    if (start > 0) return token(p + start, TAG_START, DJANGO_TAG_START);
    start = getTagStartLength(p, "{{");
    if (start > 0) return token(p + start, EXPRESSION, DJANGO_EXPRESSION_START);
    if (startsWith(p, "{#")) {
      // A {# with a #} anywhere later in the buffer enters COMMENT. One without a closer becomes a
      // single two-character token, and text continues after it.
      return indexOf("#}", p + 2) < bufferEnd ? token(p + 2, COMMENT, DJANGO_COMMENT_START)
                                                 : token(p + 2, TEXT, DJANGO_COMMENT_START_WITHOUT_END);
    }
    if (startsWith(p, "#}")) return token(p + 2, TEXT, DJANGO_COMMENT_END_WITHOUT_START);
    // Plain text runs up to the next opener or stray #}. Starting at p + 1 always takes at least
    // one character, for example a lone { that begins no opener.
    int end = p + 1;
    while (end < bufferEnd && !startsWith(end, "{%") && !startsWith(end, "{{") && !startsWith(end, "{#") && !startsWith(end, "#}")) end++;
    return token(end, TEXT, TEMPLATE_CHARACTERS);
  }

  private IElementType lexInside(int p) {
    char c = buffer.charAt(p);
    if (c == '\n' || startsWith(p, "{%") || startsWith(p, "{{")) {
      // the tag is not closed on its line: back to text, which lexes the rest
      state = TEXT;
      return lexText(p);
    }
    boolean expression = state == EXPRESSION;
    // The closer depends on the opener: }} for expressions, %} for tags.
    int end = getTagEndLength(p, expression ? "}}" : "%}");
    if (end > 0) {
      // After the %} of a comment or verbatim tag the state becomes BLOCK_BODY, and tagName stays
      // set so that state can search for the matching end tag.
      boolean body = !expression && tagName != null && getBodyType(tagName) != null;
      return token(p + end, body ? BLOCK_BODY : TEXT, expression ? DJANGO_EXPRESSION_END : DJANGO_TAG_END);
    }
    if (c == ' ' || c == '\t' || c == '\r') {
      int wsEnd = p;
      while (wsEnd < bufferEnd && " \t\r".indexOf(buffer.charAt(wsEnd)) >= 0) wsEnd++;
      // Whitespace right after {% moves to TAG_NAME, so the name can still follow. In the other
      // states the state stays as it is.
      return token(wsEnd, state == TAG_START ? TAG_NAME : state, WHITESPACE);
    }
    Matcher i18n = I18N_STRING.matcher(buffer).region(p, bufferEnd);
    // Tried before identifiers, because _("x") would otherwise lex as the identifier _ followed by
    // a parenthesis.
    if (i18n.lookingAt()) return token(i18n.end(), inTagState(), I18N_STRING_LITERAL);
    Matcher identifier = IDENTIFIER.matcher(buffer).region(p, bufferEnd);
    if (identifier.lookingAt()) {
      String text = identifier.group();
      // The first identifier of a tag is its name and is kept for the body check at %}. Inside {{
      // }} the state is EXPRESSION, so identifiers there are keywords or IDs.
      if (state == TAG_START || state == TAG_NAME) {
        tagName = text;
        return token(identifier.end(), TAG, DJANGO_TAG_NAME);
      }
      // Stays in EXPRESSION inside {{ }}; inside {% %} the state after the tag name is already
      // TAG.
      return token(identifier.end(), inTagState(), getKeywordType(text));
    }
    // Anything else in name position means the tag has no name, so no body can follow it.
    if (state == TAG_START || state == TAG_NAME) tagName = null;
    if (c == '"' || c == '\'') {
      int close = p + 1;
      while (close < bufferEnd && buffer.charAt(close) != c && buffer.charAt(close) != '\n') close++;
      // A string stops at its quote, or unclosed at a line break or bufferEnd, and the closing
      // quote is included only when found. For 'ab followed by a newline the token is 'ab, and the
      // newline then sends lexing back to TEXT.
      return token(close < bufferEnd && buffer.charAt(close) == c ? close + 1 : close, inTagState(),
                   c == '"' ? DOUBLE_QUOTED_STRING_LITERAL : SINGLE_QUOTED_STRING_LITERAL);
    }
    if (Character.isDigit(c)) {
      int digitsEnd = p;
      while (digitsEnd < bufferEnd && Character.isDigit(buffer.charAt(digitsEnd))) digitsEnd++;
      // Only digits are gathered here; lexNumber may extend the token.
      return lexNumber(p, digitsEnd);
    }
    for (int i = 0; i < OPERATORS.length; i++) {
      if (startsWith(p, OPERATORS[i])) return token(p + OPERATORS[i].length(), inTagState(), OPERATOR_TYPES[i]);
    }
    IElementType other = lexOther(p);
    // Any other character becomes a one-character SYMBOL.
    return other != null ? other : token(p + 1, inTagState(), SYMBOL);
  }

  protected int inTagState() {
    // Keeps expression tokens in EXPRESSION and moves every state inside {% %} to TAG, including
    // TAG_START and TAG_NAME.
    return state == EXPRESSION ? EXPRESSION : TAG;
  }

  /**
   * Only the exact lowercase words are keywords; And or AS are IDs.
   */
  protected IElementType getKeywordType(String text) {
    switch (text) {
      case "and": return AND;
      case "or": return OR;
      case "not": return NOT;
      case "in": return IN;
      case "as": return AS;
      case "by": return BY;
      default: return ID;
    }
  }

  /** A number whose digits run from start to digitsEnd. */
  protected IElementType lexNumber(int start, int digitsEnd) {
    return token(digitsEnd, inTagState(), INT_LITERAL);
  }

  /** A token of a dialect that the Django rules do not know, or null. */
  @Nullable
  protected IElementType lexOther(int p) {
    return null;
  }

  /** Length of the tag or expression opener at p, 0 when there is none. */
  protected int getTagStartLength(int p, String opener) {
    return startsWith(p, opener) ? opener.length() : 0;
  }

  /** Length of the tag or expression closer at p, 0 when there is none. */
  protected int getTagEndLength(int p, String closer) {
    return startsWith(p, closer) ? closer.length() : 0;
  }

  /** The type of the body after the tag (a comment or verbatim text), null for tags without one. */
  @Nullable
  protected IElementType getBodyType(String tagName) {
    switch (tagName) {
      case "comment": return DJANGO_COMMENT;
      case "verbatim": return TEMPLATE_CHARACTERS;
      default: return null;
    }
  }

  protected IElementType getUnclosedBodyType(String tagName) {
    // Any tag whose body type is not DJANGO_COMMENT counts as verbatim here.
    return getBodyType(tagName) == DJANGO_COMMENT ? DJANGO_UNCLOSED_BLOCK_COMMENT : DJANGO_UNCLOSED_VERBATIM;
  }

  /** Ends the token at end, moving to the state. */
  protected IElementType token(int end, int state, IElementType type) {
    // Sets the end and the next state together. The returned type becomes tokenType in advance.
    tokenEnd = end;
    this.state = state;
    return type;
  }

  protected boolean startsWith(int p, String text) {
    // Returns false instead of reading past bufferEnd, so a closer cut off by the end of the range
    // never matches.
    if (p + text.length() > bufferEnd) return false;
    for (int i = 0; i < text.length(); i++) {
      if (buffer.charAt(p + i) != text.charAt(i)) return false;
    }
    return true;
  }

  private int indexOf(String text, int from) {
    for (int p = from; p < bufferEnd; p++) {
      if (startsWith(p, text)) return p;
    }
    // bufferEnd stands for not found, and callers use it directly as a token end or compare
    // against it.
    return bufferEnd;
  }
}
