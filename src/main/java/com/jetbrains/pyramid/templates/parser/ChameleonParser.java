/*
 * Parses the Chameleon token stream into a flat file node. "${" starts a SUBSTITUTION parsed as a
 * Python expression, a tal, metal or i18n prefix starts an ATTRIBUTE, and any other token is
 * consumed as it stands. Python parts go through ExpressionParsing in a context whose parser types
 * names as REFERENCE, so ChameleonASTFactory wraps them as ChameleonReferenceExpression.
 */
package com.jetbrains.pyramid.templates.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.pyramid.templates.lexer.ChameleonTokenTypes;
import com.jetbrains.pyramid.templates.psi.ChameleonElementTypes;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.parsing.ExpressionParsing;
import com.jetbrains.python.parsing.ParsingContext;
import com.jetbrains.python.psi.LanguageLevel;

import java.util.Arrays;
import java.util.List;

/**
 * file := (TEMPLATE_CHARACTERS | ATTRIBUTE | SUBSTITUTION)*. A metal or i18n value stays text;
 * tal:repeat gives a REPEAT of the name and the sequence, tal:define and tal:attributes name/value
 * pairs separated by ';', the other tal statements a value. A value may start with an expression
 * type ("python:", "string:" ...); a string value stays text.
 */
public class ChameleonParser implements PsiParser, ChameleonTokenTypes, ChameleonElementTypes {
  /**
   * These are expression types recognised before a colon. Only "string" changes parsing; for the
   * others the word and colon are skipped and the Python after them is parsed.
   */
  private static final List<String> PREFIXES = Arrays.asList("exists", "import", "load", "not", "python", "string", "structure");
  private static final TokenSet STATEMENTS = TokenSet.create(TAL_STATEMENT, METAL_STATEMENT, I18N_STATEMENT);

  @Override
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    final PsiBuilder.Marker file = builder.mark();
    // The anonymous context swaps in an expression parser whose name references get the REFERENCE
    // type.
    ParsingContext context = new ParsingContext(builder, LanguageLevel.getDefault(), null) {
      private final ExpressionParsing expressionParsing = new ExpressionParsing(this) {
        @Override
        protected IElementType getReferenceType() {
          return REFERENCE;
        }
      };

      @Override
      public ExpressionParsing getExpressionParser() {
        return expressionParsing;
      }
    };
    while (!builder.eof()) {
      if (builder.getTokenType() == SUBSTITUTION_EXPR) {
        PsiBuilder.Marker substitution = builder.mark();
        builder.advanceLexer();
        context.getExpressionParser().parseExpression();
        // A missing "}" records an error, but the substitution is still closed, so parsing goes on
        // with the next token.
        if (builder.getTokenType() == PyTokenTypes.RBRACE) builder.advanceLexer();
        else builder.error("'}' expected");
        substitution.done(SUBSTITUTION);
      }
      else if (STATEMENTS.contains(builder.getTokenType())) {
        parseAttribute(builder, context.getExpressionParser());
      }
      else {
        builder.advanceLexer();
      }
    }
    file.done(root);
    return builder.getTreeBuilt();
  }

  private static void parseAttribute(PsiBuilder builder, ExpressionParsing expressions) {
    PsiBuilder.Marker attribute = builder.mark();
    boolean tal = builder.getTokenType() == TAL_STATEMENT;
    builder.advanceLexer();
    String name = builder.getTokenText();
    builder.advanceLexer();
    // The first call passes the name and the second passes the '='; the SPACE tokens around '='
    // count as whitespace for the builder, so they need no call.
    builder.advanceLexer();
    if (builder.getTokenType() == ATTR_START_DELIM) {
      builder.advanceLexer();
      PsiBuilder.Marker content = builder.mark();
      if (!tal) {
        while (!builder.eof() && builder.getTokenType() != ATTR_END_DELIM) builder.advanceLexer();
      }
      else if ("repeat".equals(name) || "define".equals(name) || "attributes".equals(name)) {
        do {
          // An optional global or local scope word is skipped, e.g. in define="global total 0"
          // only "total" becomes the target.
          if (builder.getTokenType() == PyTokenTypes.IDENTIFIER && builder.getTokenText().matches("global|local")) builder.advanceLexer();
          if (builder.getTokenType() == PyTokenTypes.IDENTIFIER) {
            PsiBuilder.Marker target = builder.mark();
            builder.advanceLexer();
            // A tal:attributes name is an HTML attribute, so no node is kept for it; repeat and
            // define names become TARGET_EXPRESSION nodes.
            if ("attributes".equals(name)) target.drop();
            else target.done(PyElementTypes.TARGET_EXPRESSION);
          }
          parseValue(builder, expressions);
        }
        while (builder.getTokenType() == PyTokenTypes.SEMICOLON && advance(builder));
      }
      else {
        parseValue(builder, expressions);
      }
      // Tokens left before the closing quote go into one error node, e.g. the "b" in
      // tal:content="a b".
      if (builder.getTokenType() != ATTR_END_DELIM && !builder.eof()) {
        PsiBuilder.Marker error = builder.mark();
        while (!builder.eof() && builder.getTokenType() != ATTR_END_DELIM) builder.advanceLexer();
        error.error("'\"' expected");
      }
      // Only tal:repeat keeps its content marker, a REPEAT node running from after the opening
      // quote to here.
      if ("repeat".equals(name)) content.done(REPEAT);
      else content.drop();
      // An unclosed value runs to the end of the file, so the closing quote is consumed only when
      // it is present.
      if (builder.getTokenType() == ATTR_END_DELIM) builder.advanceLexer();
    }
    attribute.done(ATTRIBUTE);
  }

  /** An expression after its type, if any ("python:", "string:" ...); a string expression stays text. */
  private static void parseValue(PsiBuilder builder, ExpressionParsing expressions) {
    // A type word counts as a prefix only when a colon follows: "python:x" drops "python:" and
    // parses x, while "not x" rolls back and is parsed whole.
    if (builder.getTokenType() == PyTokenTypes.IDENTIFIER && PREFIXES.contains(builder.getTokenText())) {
      PsiBuilder.Marker prefix = builder.mark();
      String type = builder.getTokenText();
      builder.advanceLexer();
      if (builder.getTokenType() == PyTokenTypes.COLON) {
        prefix.drop();
        builder.advanceLexer();
        if ("string".equals(type)) {
          while (!builder.eof() && builder.getTokenType() != ATTR_END_DELIM && builder.getTokenType() != PyTokenTypes.SEMICOLON) builder.advanceLexer();
          return;
        }
      }
      else {
        prefix.rollbackTo();
      }
    }
    expressions.parseExpression();
  }

  private static boolean advance(PsiBuilder builder) {
    builder.advanceLexer();
    return true;
  }
}
