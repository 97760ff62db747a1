/*
 * Builds the template tree on top of Python's StatementParsing: parseStatement looks at the
 * current Mako token and calls a helper that opens markers, consumes tokens and closes them with
 * Mako element types. The inCode flag is shared state: parseCodeBlock sets it while the context's
 * Python statement parser runs, so calls that come back into parseStatement meanwhile go straight
 * to Python's parsing. Tag bodies and control-block bodies recurse through parseStatement, so
 * elements nest. Tokens that fit nowhere are consumed one at a time, and some of them are marked
 * as errors.
 */
package com.jetbrains.mako.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.mako.MakoElementTypes;
import com.jetbrains.mako.MakoNames;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.parsing.ParsingContext;
import com.jetbrains.python.parsing.StatementParsing;

import java.util.Arrays;
import java.util.List;

/**
 * The template's elements: text, "${expr}", "<% code %>", tags (a def's body as its statement
 * list, a Mako tag's body in a TAG_BLOCK) and "%" control blocks. Inside code the statements are
 * Python's: a suite parsed through the context's statement parser comes back here and is handed on.
 */
public class MakoStatementParsing extends StatementParsing implements MakoTokenTypes, MakoElementTypes {
  /**
   * Keywords that continue an open control block instead of starting one, so "% else:" after "%
   * if" stays in the same CONTROL_BLOCK.
   */
  private static final List<String> CONTINUATIONS = Arrays.asList("elif", "else", "except", "finally");
  /**
   * True only while parseCodeBlock runs the Python parser; it is cleared before "%>" is matched,
   * so later template tokens are handled as Mako again.
   */
  private boolean inCode;

  public MakoStatementParsing(ParsingContext context) {
    super(context, null);
  }

  @Override
  public void parseStatement() {
    IElementType type = myBuilder.getTokenType();
    if (inCode) {
      super.parseStatement();
    }
    else if (type == SUBSTITUTION_START) {
      parseSubstitution();
    }
    else if (type == MAKO_MODULE_TAG_START || type == MAKO_TAG_START && !tagNameFollows()) {
      parseCodeBlock();
    }
    else if (type == MAKO_TAG_START) {
      parseTag();
    }
    else if (type == MAKO_END_TAG_START) {
      // A stray closing tag is parsed in full and then marked as an error.
      PsiBuilder.Marker close = myBuilder.mark();
      parseCloseTag();
      close.error("No open tag to close");
    }
    else if (type == CONTROL_STRUCTURE && !myBuilder.getTokenText().substring(1).trim().isEmpty()) {
      parseControlBlock();
    }
    else if (type == CONTROL_STRUCTURE_END) {
      PsiBuilder.Marker end = myBuilder.mark();
      nextToken();
      end.error("No control structure to end");
    }
    else {
      nextToken();
    }
  }

  private boolean tagNameFollows() {
    // A lookahead: the marker is rolled back, so no tokens are consumed.
    PsiBuilder.Marker start = myBuilder.mark();
    nextToken();
    boolean tag = atToken(MAKO_TAG_NAME);
    start.rollbackTo();
    return tag;
  }

  private void parseSubstitution() {
    PsiBuilder.Marker substitution = myBuilder.mark();
    nextToken();
    getExpressionParser().parseExpression();
    checkMatches(SUBSTITUTION_END, "'}' expected");
    substitution.done(EXPRESSION_SUBSTITUTION);
  }

  private void parseCodeBlock() {
    PsiBuilder.Marker block = myBuilder.mark();
    nextToken();
    StatementParsing python = ((MakoParsingContext)myContext).getPyStatementParser();
    // The flag is set only around the Python loop, which stops at "%>" or at the end of input.
    inCode = true;
    while (!myBuilder.eof() && !atToken(MAKO_TAG_END)) python.parseStatement();
    inCode = false;
    checkMatches(MAKO_TAG_END, "'%>' expected");
    block.done(PYTHON_TAG);
  }

  /** An opening tag; a def with its body, another Mako tag with its body (or alone) as a block; a call tag alone or with its body. */
  private void parseTag() {
    PsiBuilder.Marker open = myBuilder.mark();
    nextToken();
    String name = myBuilder.getTokenText();
    PsiBuilder.Marker qualifiedName = myBuilder.mark();
    nextToken();
    if (atToken(MAKO_COLON)) {
      nextToken();
      if (atToken(MAKO_TAG_NAME)) nextToken();
      qualifiedName.done(MAKO_QUALIFIED_TAG_NAME);
      // A qualified name such as "<%ns:f>" sets name to null, so it is never a def and never a
      // predefined tag.
      name = null;
    }
    else {
      qualifiedName.drop();
    }
    boolean function = "def".equals(name);
    while (!myBuilder.eof() && !atAnyOfTokens(TAG_END, EMPTY_TAG_END, MAKO_TAG_END, MAKO_TAG_START, MAKO_END_TAG_START)) {
      if (atToken(ATTR_NAME)) parseAttribute(function);
      else nextToken();
    }
    // Only '>' opens a body; "/>" has none, and "%>" or the start of the next tag gives an error
    // and no body.
    boolean hasBody = atToken(TAG_END);
    if (atAnyOfTokens(TAG_END, EMPTY_TAG_END)) nextToken();
    else myBuilder.error("'>' expected");
    open.done(OPEN_TAG);
    // Returns with the bare OPEN_TAG for a tag other than def that has no body and is not a
    // predefined tag; a qualified tag with no body always stays bare.
    if (!function && (!hasBody && (name == null || !MakoNames.PREDEFINED_TAGS.contains(name)))) return;
    // precede makes the block start at the opening tag already completed.
    PsiBuilder.Marker block = open.precede();
    // A def always gets a MAKO_STATEMENT_LIST, which is empty when the tag closes itself.
    PsiBuilder.Marker body = function ? myBuilder.mark() : null;
    if (hasBody) {
      while (!myBuilder.eof() && !atToken(MAKO_END_TAG_START)) parseStatement();
    }
    if (body != null) body.done(MAKO_STATEMENT_LIST);
    if (hasBody) {
      if (atToken(MAKO_END_TAG_START)) parseCloseTag();
      else myBuilder.error("Closing tag expected");
    }
    block.done(function ? MAKO_FUNCTION : TAG_BLOCK);
  }

  private void parseCloseTag() {
    PsiBuilder.Marker close = myBuilder.mark();
    nextToken();
    while (atAnyOfTokens(MAKO_TAG_NAME, MAKO_COLON)) nextToken();
    checkMatches(TAG_END, "'>' expected");
    close.done(CLOSE_TAG);
  }

  /** name="value": a def's name is its signature; Python values are expressions (with "=" and "," between them). */
  private void parseAttribute(boolean function) {
    PsiBuilder.Marker attribute = myBuilder.mark();
    // Only a def's "name" attribute is parsed as a signature.
    boolean signature = function && "name".equals(myBuilder.getTokenText());
    nextToken();
    // checkMatches consumes '=' or reports it missing; without an opening quote, no value node is
    // made.
    if (checkMatches(MAKO_EQ, "'=' expected") && atToken(ATTR_START_DELIM)) {
      PsiBuilder.Marker value = myBuilder.mark();
      nextToken();
      if (signature) parseSignature();
      while (!myBuilder.eof() && !atAnyOfTokens(ATTR_END_DELIM, TAG_END, EMPTY_TAG_END, MAKO_TAG_END)) {
        if (atToken(SUBSTITUTION_START)) {
          parseSubstitution();
        }
        else if (atAnyOfTokens(ATTR_VALUE, ATTR_ID, PyTokenTypes.EQ, PyTokenTypes.COMMA)) {
          nextToken();
        }
        else if (!getExpressionParser().parseSingleExpression(false)) {
          PsiBuilder.Marker error = myBuilder.mark();
          nextToken();
          error.error("Unexpected token");
        }
      }
      checkMatches(ATTR_END_DELIM, "'\"' expected");
      value.done(TAG_ATTRIBUTE_VALUE);
    }
    attribute.done(TAG_ATTRIBUTE);
  }

  private void parseSignature() {
    PsiBuilder.Marker signature = myBuilder.mark();
    if (atToken(PyTokenTypes.IDENTIFIER)) buildTokenElement(FUNCTION_NAME, myBuilder);
    else myBuilder.error("Function name expected");
    getFunctionParser().parseParameterList();
    signature.done(FUNCTION_SIGNATURE);
  }

  /** A control structure with its Python header and body, its continuations (elif, else ...) and its end. */
  private void parseControlBlock() {
    PsiBuilder.Marker block = myBuilder.mark();
    // Each pass parses one header and its text up to "% end...", "</%" or a continuation. "% if
    // a:" ... "% else:" ... "% endif" gives one CONTROL_BLOCK with two headers and two TEXT nodes.
    do {
      parseControlStructure();
      PsiBuilder.Marker text = myBuilder.mark();
      while (!myBuilder.eof() && !atAnyOfTokens(CONTROL_STRUCTURE_END, MAKO_END_TAG_START) && !atContinuation()) parseStatement();
      text.done(TEXT);
    }
    while (atContinuation());
    if (atToken(CONTROL_STRUCTURE_END)) nextToken();
    else myBuilder.error("'% end' expected");
    block.done(CONTROL_BLOCK);
  }

  private boolean atContinuation() {
    return atToken(CONTROL_STRUCTURE) && CONTINUATIONS.contains(myBuilder.getTokenText().substring(1).trim());
  }

  private void parseControlStructure() {
    // The token text looks like "% for"; dropping '%' and trimming gives "for".
    String keyword = myBuilder.getTokenText().substring(1).trim();
    buildTokenElement(CONTROL_STRUCTURE, myBuilder);
    if (keyword.equals("for")) {
      // For a "for" header the loop targets are parsed first and then 'in' is required, as in "%
      // for x in y:".
      getExpressionParser().parseExpression(true, true);
      checkMatches(PyTokenTypes.IN_KEYWORD, "'in' expected");
    }
    // Headers such as "% else:" have no expression; others get an expression and an optional 'as'
    // target, as in "% with open(f) as g:".
    if (!atToken(PyTokenTypes.COLON)) {
      getExpressionParser().parseExpression();
      if (atToken(PyTokenTypes.AS_KEYWORD)) {
        nextToken();
        getExpressionParser().parseSingleExpression(true);
      }
    }
    checkMatches(PyTokenTypes.COLON, "':' expected");
  }
}
