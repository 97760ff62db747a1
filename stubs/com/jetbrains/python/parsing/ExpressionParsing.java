// Stand-in for the host's class: parses Python expressions by precedence, from tuples down to atoms. In target
// position (assignments, for, del) a plain or dotted name ending a primary becomes a TARGET_EXPRESSION.
package com.jetbrains.python.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;

import org.jetbrains.annotations.NotNull;

public class ExpressionParsing extends Parsing {
  /** Binary operators by level, loosest first; level 2 is the prefix 'not', level 3 the comparisons. */
  private static final TokenSet[] BINARY_LEVELS = {
    TokenSet.create(PyTokenTypes.OR_KEYWORD), TokenSet.create(PyTokenTypes.AND_KEYWORD), TokenSet.EMPTY,
    PyTokenTypes.COMPARISON_OPERATIONS, TokenSet.create(PyTokenTypes.OR), TokenSet.create(PyTokenTypes.XOR),
    TokenSet.create(PyTokenTypes.AND), TokenSet.create(PyTokenTypes.LTLT, PyTokenTypes.GTGT),
    TokenSet.create(PyTokenTypes.PLUS, PyTokenTypes.MINUS),
    TokenSet.create(PyTokenTypes.MULT, PyTokenTypes.DIV, PyTokenTypes.FLOORDIV, PyTokenTypes.PERC, PyTokenTypes.AT)};

  public ExpressionParsing(@NotNull ParsingContext context) {
    super(context);
  }

  /** An expression or a tuple; false, with nothing consumed, when none starts here. */
  protected boolean parseExpressionOptional() {
    return parseTupleExpression(false, false, false);
  }

  public void parseExpression() {
    // This stub reports parse errors with fixed English text, while the Python plugin's parser
    // takes its error messages from a message bundle.
    if (!parseExpressionOptional()) myBuilder.error("expression expected");
  }

  public void parseExpression(boolean stopOnIn, boolean isTargetExpression) {
    if (!parseTupleExpression(stopOnIn, isTargetExpression, false)) myBuilder.error("expression expected");
  }

  public boolean parseYieldOrTupleExpression(boolean isTargetExpression) {
    if (!atToken(PyTokenTypes.YIELD_KEYWORD)) return parseTupleExpression(false, isTargetExpression, false);
    PsiBuilder.Marker yield = myBuilder.mark();
    nextToken();
    if (atToken(PyTokenTypes.FROM_KEYWORD)) {
      nextToken();
      parseExpression();
    }
    else {
      parseExpressionOptional();
    }
    yield.done(PyElementTypes.YIELD_EXPRESSION);
    return true;
  }

  /** Expressions separated by commas (a trailing comma allowed); oldTest leaves out conditional expressions. */
  protected boolean parseTupleExpression(boolean stopOnIn, boolean isTargetExpression, boolean oldTest) {
    PsiBuilder.Marker tuple = myBuilder.mark();
    if (!parseTupleItem(stopOnIn, isTargetExpression, oldTest)) {
      tuple.drop();
      return false;
    }
    if (!atToken(PyTokenTypes.COMMA)) {
      tuple.drop();
      return true;
    }
    while (atToken(PyTokenTypes.COMMA)) {
      nextToken();
      if (!parseTupleItem(stopOnIn, isTargetExpression, oldTest)) break;
    }
    tuple.done(PyElementTypes.TUPLE_EXPRESSION);
    return true;
  }

  private boolean parseTupleItem(boolean stopOnIn, boolean isTargetExpression, boolean oldTest) {
    if (oldTest) return atToken(PyTokenTypes.LAMBDA_KEYWORD) ? parseLambdaExpression(true) : parseORTestExpression(stopOnIn, isTargetExpression);
    return parseSingleOrStarExpression(stopOnIn, isTargetExpression);
  }

  private boolean parseSingleOrStarExpression(boolean stopOnIn, boolean isTargetExpression) {
    if (!atToken(PyTokenTypes.MULT)) return parseTestExpression(stopOnIn, isTargetExpression);
    PsiBuilder.Marker star = myBuilder.mark();
    nextToken();
    if (!parseORTestExpression(stopOnIn, isTargetExpression)) myBuilder.error("expression expected");
    star.done(PyElementTypes.STAR_EXPRESSION);
    return true;
  }

  /** One expression: a lambda, or an or-test with an optional 'if ... else ...'. */
  public boolean parseSingleExpression(boolean isTargetExpression) {
    return parseTestExpression(false, isTargetExpression);
  }

  private boolean parseTestExpression(boolean stopOnIn, boolean isTargetExpression) {
    if (atToken(PyTokenTypes.LAMBDA_KEYWORD)) return parseLambdaExpression(false);
    if (atToken(PyTokenTypes.IDENTIFIER)) {
      // name := value
      PsiBuilder.Marker assignment = myBuilder.mark();
      buildTokenElement(PyElementTypes.TARGET_EXPRESSION, myBuilder);
      if (atToken(PyTokenTypes.COLONEQ)) {
        nextToken();
        if (!parseTestExpression(stopOnIn, false)) myBuilder.error("expression expected");
        assignment.done(PyElementTypes.ASSIGNMENT_EXPRESSION);
        return true;
      }
      assignment.rollbackTo();
    }
    PsiBuilder.Marker conditional = myBuilder.mark();
    if (!parseORTestExpression(stopOnIn, isTargetExpression)) {
      conditional.drop();
      return false;
    }
    if (!atToken(PyTokenTypes.IF_KEYWORD)) {
      conditional.drop();
      return true;
    }
    nextToken();
    if (!parseORTestExpression(stopOnIn, false)) myBuilder.error("expression expected");
    if (checkMatches(PyTokenTypes.ELSE_KEYWORD, "'else' expected") && !parseTestExpression(stopOnIn, false)) {
      myBuilder.error("expression expected");
    }
    conditional.done(PyElementTypes.CONDITIONAL_EXPRESSION);
    return true;
  }

  protected boolean parseORTestExpression(boolean stopOnIn, boolean isTargetExpression) {
    return parseBinaryLevel(0, stopOnIn, isTargetExpression);
  }

  private boolean parseBinaryLevel(int level, boolean stopOnIn, boolean isTargetExpression) {
    if (level == BINARY_LEVELS.length) return parseUnaryExpression(isTargetExpression);
    if (level == 2 && atToken(PyTokenTypes.NOT_KEYWORD)) {
      PsiBuilder.Marker not = myBuilder.mark();
      nextToken();
      if (!parseBinaryLevel(2, stopOnIn, false)) myBuilder.error("expression expected");
      not.done(PyElementTypes.PREFIX_EXPRESSION);
      return true;
    }
    PsiBuilder.Marker expression = myBuilder.mark();
    if (!parseBinaryLevel(level + 1, stopOnIn, isTargetExpression)) {
      expression.drop();
      return false;
    }
    while (BINARY_LEVELS[level].contains(myBuilder.getTokenType()) && !(stopOnIn && atToken(PyTokenTypes.IN_KEYWORD))) {
      IElementType operator = myBuilder.getTokenType();
      nextToken();
      if (operator == PyTokenTypes.NOT_KEYWORD) checkMatches(PyTokenTypes.IN_KEYWORD, "'in' expected");
      if (operator == PyTokenTypes.IS_KEYWORD && atToken(PyTokenTypes.NOT_KEYWORD)) nextToken();
      if (!parseBinaryLevel(level + 1, stopOnIn, false)) myBuilder.error("expression expected");
      expression.done(PyElementTypes.BINARY_EXPRESSION);
      expression = expression.precede();
    }
    expression.drop();
    return true;
  }

  /** The operand of the binary operators: +x, -x, ~x, await x, or a power a ** b. */
  protected boolean parseUnaryExpression(boolean isTargetExpression) {
    if (atToken(PyTokenTypes.AWAIT_KEYWORD)) {
      PsiBuilder.Marker await = myBuilder.mark();
      nextToken();
      if (!parseUnaryExpression(false)) myBuilder.error("expression expected");
      await.done(PyElementTypes.PREFIX_AWAIT_EXPRESSION);
      return true;
    }
    if (atAnyOfTokens(PyTokenTypes.PLUS, PyTokenTypes.MINUS, PyTokenTypes.TILDE)) {
      PsiBuilder.Marker prefix = myBuilder.mark();
      nextToken();
      if (!parseUnaryExpression(false)) myBuilder.error("expression expected");
      prefix.done(PyElementTypes.PREFIX_EXPRESSION);
      return true;
    }
    PsiBuilder.Marker power = myBuilder.mark();
    if (!parseMemberExpression(isTargetExpression)) {
      power.drop();
      return false;
    }
    if (atToken(PyTokenTypes.EXP)) {
      nextToken();
      if (!parseUnaryExpression(false)) myBuilder.error("expression expected");
      power.done(PyElementTypes.BINARY_EXPRESSION);
    }
    else {
      power.drop();
    }
    return true;
  }

  /** An atom with its trailers: .name, (arguments), [subscript]. */
  protected boolean parseMemberExpression(boolean isTargetExpression) {
    PsiBuilder.Marker expression = myBuilder.mark();
    if (!parsePrimaryExpression(isTargetExpression)) {
      expression.drop();
      return false;
    }
    while (true) {
      if (atToken(PyTokenTypes.DOT)) {
        nextToken();
        checkMatches(PyTokenTypes.IDENTIFIER, "name expected");
        expression.done(isTargetExpression && !atTrailer() ? PyElementTypes.TARGET_EXPRESSION : getReferenceType());
      }
      else if (atToken(PyTokenTypes.LPAR)) {
        parseArgumentList();
        expression.done(PyElementTypes.CALL_EXPRESSION);
      }
      else if (atToken(PyTokenTypes.LBRACKET)) {
        parseSubscription(expression);
      }
      else {
        break;
      }
      expression = expression.precede();
    }
    expression.drop();
    return true;
  }

  private boolean atTrailer() {
    return atAnyOfTokens(PyTokenTypes.DOT, PyTokenTypes.LPAR, PyTokenTypes.LBRACKET);
  }

  protected boolean parsePrimaryExpression(boolean isTargetExpression) {
    IElementType type = myBuilder.getTokenType();
    if (type == PyTokenTypes.IDENTIFIER) {
      PsiBuilder.Marker name = myBuilder.mark();
      nextToken();
      name.done(isTargetExpression && !atTrailer() ? PyElementTypes.TARGET_EXPRESSION : getReferenceType());
    }
    else if (type == PyTokenTypes.INTEGER_LITERAL || type == PyTokenTypes.FLOAT_LITERAL || type == PyTokenTypes.IMAGINARY_LITERAL) {
      buildTokenElement(type == PyTokenTypes.INTEGER_LITERAL ? PyElementTypes.INTEGER_LITERAL_EXPRESSION
                        : type == PyTokenTypes.FLOAT_LITERAL ? PyElementTypes.FLOAT_LITERAL_EXPRESSION : PyElementTypes.IMAGINARY_LITERAL_EXPRESSION, myBuilder);
    }
    else if (PyTokenTypes.STRING_NODES.contains(type)) {
      parseStringLiteralExpression();
    }
    else if (type == PyTokenTypes.ELLIPSIS) {
      buildTokenElement(PyElementTypes.ELLIPSIS_LITERAL_EXPRESSION, myBuilder);
    }
    else if (type == PyTokenTypes.NONE_KEYWORD || type == PyTokenTypes.TRUE_KEYWORD || type == PyTokenTypes.FALSE_KEYWORD) {
      buildTokenElement(type == PyTokenTypes.NONE_KEYWORD ? PyElementTypes.NONE_LITERAL_EXPRESSION : PyElementTypes.BOOL_LITERAL_EXPRESSION, myBuilder);
    }
    else if (type == PyTokenTypes.LPAR) {
      parseParenthesizedExpression(isTargetExpression);
    }
    else if (type == PyTokenTypes.LBRACKET) {
      parseListExpression(isTargetExpression);
    }
    else if (type == PyTokenTypes.LBRACE) {
      parseDictOrSetExpression();
    }
    else if (type == PyTokenTypes.TICK) {
      PsiBuilder.Marker repr = myBuilder.mark();
      nextToken();
      parseExpression();
      checkMatches(PyTokenTypes.TICK, "'`' expected");
      repr.done(PyElementTypes.REPR_EXPRESSION);
    }
    else {
      return false;
    }
    return true;
  }

  /** Adjacent string literals as one expression; nothing at all when not at a string. */
  public void parseStringLiteralExpression() {
    // This stub only collects plain string tokens, so an f-string start token ends the literal
    // here; the plugin's parser also accepts an f-string start at this point and parses that
    // f-string's parts into the same string literal expression.
    if (!PyTokenTypes.STRING_NODES.contains(myBuilder.getTokenType())) return;
    PsiBuilder.Marker string = myBuilder.mark();
    while (PyTokenTypes.STRING_NODES.contains(myBuilder.getTokenType())) nextToken();
    string.done(PyElementTypes.STRING_LITERAL_EXPRESSION);
  }

  private void parseParenthesizedExpression(boolean isTargetExpression) {
    PsiBuilder.Marker expression = myBuilder.mark();
    nextToken();
    if (atToken(PyTokenTypes.RPAR)) {
      nextToken();
      expression.done(PyElementTypes.TUPLE_EXPRESSION);
      return;
    }
    if (atToken(PyTokenTypes.YIELD_KEYWORD)) {
      parseYieldOrTupleExpression(false);
    }
    else {
      PsiBuilder.Marker inner = myBuilder.mark();
      if (!parseSingleOrStarExpression(false, isTargetExpression)) myBuilder.error("expression expected");
      if (atAnyOfTokens(PyTokenTypes.FOR_KEYWORD, PyTokenTypes.ASYNC_KEYWORD)) {
        inner.drop();
        parseComprehension(true);
        checkMatches(PyTokenTypes.RPAR, "')' expected");
        expression.done(PyElementTypes.GENERATOR_EXPRESSION);
        return;
      }
      if (atToken(PyTokenTypes.COMMA)) {
        while (atToken(PyTokenTypes.COMMA)) {
          nextToken();
          if (!parseSingleOrStarExpression(false, isTargetExpression)) break;
        }
        inner.done(PyElementTypes.TUPLE_EXPRESSION);
      }
      else {
        inner.drop();
      }
    }
    checkMatches(PyTokenTypes.RPAR, "')' expected");
    expression.done(PyElementTypes.PARENTHESIZED_EXPRESSION);
  }

  private void parseListExpression(boolean isTargetExpression) {
    PsiBuilder.Marker expression = myBuilder.mark();
    nextToken();
    if (!atToken(PyTokenTypes.RBRACKET) && !parseSingleOrStarExpression(false, isTargetExpression)) myBuilder.error("expression expected");
    if (atAnyOfTokens(PyTokenTypes.FOR_KEYWORD, PyTokenTypes.ASYNC_KEYWORD)) {
      parseComprehension(false);
      checkMatches(PyTokenTypes.RBRACKET, "']' expected");
      expression.done(PyElementTypes.LIST_COMP_EXPRESSION);
      return;
    }
    parseRestOfSequence(isTargetExpression);
    checkMatches(PyTokenTypes.RBRACKET, "']' expected");
    expression.done(PyElementTypes.LIST_LITERAL_EXPRESSION);
  }

  private void parseRestOfSequence(boolean isTargetExpression) {
    while (atToken(PyTokenTypes.COMMA)) {
      nextToken();
      if (!parseSingleOrStarExpression(false, isTargetExpression)) break;
    }
  }

  private void parseDictOrSetExpression() {
    PsiBuilder.Marker expression = myBuilder.mark();
    nextToken();
    if (atToken(PyTokenTypes.RBRACE)) {
      nextToken();
      expression.done(PyElementTypes.DICT_LITERAL_EXPRESSION);
      return;
    }
    PsiBuilder.Marker first = myBuilder.mark();
    boolean dict = atToken(PyTokenTypes.EXP);
    if (dict) {
      first.drop();
      parseDoubleStarExpression();
    }
    else {
      if (!parseSingleOrStarExpression(false, false)) myBuilder.error("expression expected");
      dict = atToken(PyTokenTypes.COLON);
      if (dict) parseValueOfEntry(first);
      else first.drop();
    }
    if (atAnyOfTokens(PyTokenTypes.FOR_KEYWORD, PyTokenTypes.ASYNC_KEYWORD)) {
      parseComprehension(true);
      checkMatches(PyTokenTypes.RBRACE, "'}' expected");
      expression.done(dict ? PyElementTypes.DICT_COMP_EXPRESSION : PyElementTypes.SET_COMP_EXPRESSION);
      return;
    }
    if (dict) {
      while (atToken(PyTokenTypes.COMMA)) {
        nextToken();
        if (atToken(PyTokenTypes.EXP)) {
          parseDoubleStarExpression();
          continue;
        }
        PsiBuilder.Marker entry = myBuilder.mark();
        if (!parseSingleExpression(false)) {
          entry.drop();
          break;
        }
        checkMatches(PyTokenTypes.COLON, "':' expected");
        parseValueOfEntry(entry);
      }
    }
    else {
      parseRestOfSequence(false);
    }
    checkMatches(PyTokenTypes.RBRACE, "'}' expected");
    expression.done(dict ? PyElementTypes.DICT_LITERAL_EXPRESSION : PyElementTypes.SET_LITERAL_EXPRESSION);
  }

  /** **mapping in a dict display */
  private void parseDoubleStarExpression() {
    PsiBuilder.Marker expression = myBuilder.mark();
    nextToken();
    if (!parseORTestExpression(false, false)) myBuilder.error("expression expected");
    expression.done(PyElementTypes.DOUBLE_STAR_EXPRESSION);
  }

  private void parseValueOfEntry(PsiBuilder.Marker entry) {
    if (atToken(PyTokenTypes.COLON)) nextToken();
    if (!parseSingleExpression(false)) myBuilder.error("expression expected");
    entry.done(PyElementTypes.KEY_VALUE_EXPRESSION);
  }

  /** [async] for targets range [if condition]..., repeated; the range is the hook below. */
  protected void parseComprehension(boolean generatorExpression) {
    while (atAnyOfTokens(PyTokenTypes.FOR_KEYWORD, PyTokenTypes.ASYNC_KEYWORD)) {
      if (atToken(PyTokenTypes.ASYNC_KEYWORD)) nextToken();
      checkMatches(PyTokenTypes.FOR_KEYWORD, "'for' expected");
      parseExpression(true, true);
      parseComprehensionRange(generatorExpression);
      while (atToken(PyTokenTypes.IF_KEYWORD)) {
        nextToken();
        if (!parseORTestExpression(false, false)) myBuilder.error("expression expected");
      }
    }
  }

  /** 'in' and the iterated expression, after a comprehension's targets: an or-test in generators, else a tuple. */
  protected void parseComprehensionRange(boolean generatorExpression) {
    checkMatches(PyTokenTypes.IN_KEYWORD, "'in' expected");
    boolean parsed = generatorExpression ? parseORTestExpression(false, false) : parseTupleExpression(false, false, true);
    if (!parsed) myBuilder.error("expression expected");
  }

  private boolean parseLambdaExpression(boolean oldTest) {
    PsiBuilder.Marker lambda = myBuilder.mark();
    nextToken();
    getFunctionParser().parseLambdaParameterList();
    checkMatches(PyTokenTypes.COLON, "':' expected");
    boolean body = oldTest ? parseTupleItem(false, false, true) : parseSingleExpression(false);
    if (!body) myBuilder.error("expression expected");
    lambda.done(PyElementTypes.LAMBDA_EXPRESSION);
    return true;
  }

  /** (arguments): positional, name=value, *args, **kwargs, or one generator. */
  public void parseArgumentList() {
    assertCurrentToken(PyTokenTypes.LPAR);
    PsiBuilder.Marker list = myBuilder.mark();
    nextToken();
    boolean first = true;
    while (!atToken(PyTokenTypes.RPAR) && !myBuilder.eof()) {
      if (!first && !checkMatches(PyTokenTypes.COMMA, "',' or ')' expected")) break;
      first = false;
      if (atToken(PyTokenTypes.RPAR)) break;
      PsiBuilder.Marker argument = myBuilder.mark();
      if (atAnyOfTokens(PyTokenTypes.MULT, PyTokenTypes.EXP)) {
        nextToken();
        if (!parseSingleExpression(false)) myBuilder.error("expression expected");
        argument.done(PyElementTypes.STAR_ARGUMENT_EXPRESSION);
        continue;
      }
      if (atToken(PyTokenTypes.IDENTIFIER)) {
        nextToken();
        if (atToken(PyTokenTypes.EQ)) {
          nextToken();
          if (!parseSingleExpression(false)) myBuilder.error("expression expected");
          argument.done(PyElementTypes.KEYWORD_ARGUMENT_EXPRESSION);
          continue;
        }
        argument.rollbackTo();
        argument = myBuilder.mark();
      }
      if (!parseSingleExpression(false)) {
        argument.drop();
        myBuilder.error("expression expected");
        break;
      }
      if (atAnyOfTokens(PyTokenTypes.FOR_KEYWORD, PyTokenTypes.ASYNC_KEYWORD)) {
        parseComprehension(true);
        argument.done(PyElementTypes.GENERATOR_EXPRESSION);
      }
      else {
        argument.drop();
      }
    }
    checkMatches(PyTokenTypes.RPAR, "')' expected");
    list.done(PyElementTypes.ARGUMENT_LIST);
  }

  private void parseSubscription(PsiBuilder.Marker expression) {
    nextToken();
    PsiBuilder.Marker lookahead = myBuilder.mark();
    parseSingleExpression(false);
    boolean slice = atToken(PyTokenTypes.COLON);
    while (!slice && atToken(PyTokenTypes.COMMA)) {
      nextToken();
      if (!atToken(PyTokenTypes.COLON)) parseSingleExpression(false);
      slice = atToken(PyTokenTypes.COLON);
    }
    lookahead.rollbackTo();
    if (slice) {
      parseSliceEnd(expression, myBuilder.mark());
      return;
    }
    parseExpression();
    checkMatches(PyTokenTypes.RBRACKET, "']' expected");
    expression.done(PyElementTypes.SUBSCRIPTION_EXPRESSION);
  }

  /**
   * The rest of a slice, entered after '[' at its first item: closes that item as SLICE_ITEM if it is a slice,
   * takes more items after commas and the ']', and closes the expression as SLICE_EXPRESSION.
   */
  public void parseSliceEnd(@NotNull PsiBuilder.Marker exprStart, @NotNull PsiBuilder.Marker sliceItemStart) {
    if (!atToken(PyTokenTypes.COLON)) parseSingleExpression(false);
    if (atToken(PyTokenTypes.COLON)) {
      parseSliceBounds();
      sliceItemStart.done(PyElementTypes.SLICE_ITEM);
    }
    else {
      sliceItemStart.drop();
    }
    while (atToken(PyTokenTypes.COMMA)) {
      nextToken();
      if (atToken(PyTokenTypes.RBRACKET)) break;
      PsiBuilder.Marker item = myBuilder.mark();
      if (!atToken(PyTokenTypes.COLON)) parseSingleExpression(false);
      if (atToken(PyTokenTypes.COLON)) {
        parseSliceBounds();
        item.done(PyElementTypes.SLICE_ITEM);
      }
      else {
        item.drop();
      }
    }
    checkMatches(PyTokenTypes.RBRACKET, "']' expected");
    exprStart.done(PyElementTypes.SLICE_EXPRESSION);
  }

  /** [lower] : [upper] [: [step]] */
  private void parseSliceBounds() {
    if (!atToken(PyTokenTypes.COLON)) parseSingleExpression(false);
    checkMatches(PyTokenTypes.COLON, "':' expected");
    if (!atAnyOfTokens(PyTokenTypes.COLON, PyTokenTypes.RBRACKET, PyTokenTypes.COMMA)) parseSingleExpression(false);
    if (atToken(PyTokenTypes.COLON)) {
      nextToken();
      if (!atAnyOfTokens(PyTokenTypes.RBRACKET, PyTokenTypes.COMMA)) parseSingleExpression(false);
    }
  }
}
