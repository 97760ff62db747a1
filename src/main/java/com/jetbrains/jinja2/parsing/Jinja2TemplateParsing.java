/*
 * Parses Jinja2 templates by extending the Django template parser with a registry whose for tag
 * accepts a trailing if condition, extra tag kinds handled in parseTagArguments, and a richer
 * expression grammar. Expressions run parseOperand, then parsePostfix, then parsePrimary, with
 * parseSequence reading every bracketed list and the Django operand parser taking names, strings
 * and plain numbers. All methods share the PsiBuilder token stream; on bad input they report an
 * error and carry on rather than stopping.
 */
package com.jetbrains.jinja2.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTagParser;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTemplateParsing;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;
import com.jetbrains.django.lang.template.tags.DjangoForTagParser;
import com.jetbrains.django.lang.template.tags.DjangoIfTagParser;
import com.jetbrains.jinja2.lexer.Jinja2TokenTypes;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The Jinja2 grammar: the Django template grammar plus set, macro, call, import and from tags, and
 * expressions with calls, subscripts, literals of lists and dicts, arithmetic and "is" tests.
 */
public class Jinja2TemplateParsing extends DjangoTemplateParsing {
  /** Django's tag parsers, but for takes a condition after its sequence: {% for x in items if x %}. */
  private static final Map<String, DjangoTagParser> JINJA2_TAG_PARSER_REGISTRY = new HashMap<String, DjangoTagParser>(DJANGO_TAG_PARSER_REGISTRY);

  static {
    // Replacing the for entry in the copy leaves the Django registry unchanged for Django
    // templates.
    JINJA2_TAG_PARSER_REGISTRY.put("for", new DjangoForTagParser() {
      @Override
      public void parse(PsiBuilder builder, PsiBuilder.Marker mark, final DjangoTemplateParsing parsing) {
        // The Django for parser is handed a throw-away parser on the same builder whose
        // parseMemberLiteral reads the member literal with the outer parser and then an optional
        // if clause, so in {% for x in items if x %} the condition is taken wherever the for
        // parser reads a member literal.
        super.parse(builder, mark, new Jinja2TemplateParsing(builder) {
          @Override
          public boolean parseMemberLiteral() {
            if (!parsing.parseMemberLiteral()) return false;
            if (hasTokenText("if")) {
              advance();
              // The condition uses the Django if-tag's logical grammar; a missing one is reported,
              // but the literal before it still counts as parsed.
              if (!new DjangoIfTagParser.DjangoIfTagParsing(this.builder, parsing).parseLogical()) error("Condition expected");
            }
            return true;
          }
        });
      }
    });
  }

  public Jinja2TemplateParsing(PsiBuilder builder) {
    super(builder, JINJA2_TAG_PARSER_REGISTRY);
  }

  @Override
  protected void parseTagArguments(@NotNull String name, @NotNull PsiBuilder.Marker mark) {
    switch (name) {
      case "set":
        parseNameList();
        // A set without "=" still completes as a SET_TAG holding only the names.
        if (hasTokenType(ASSIGN)) {
          advance();
          if (!parseLogical()) error("Expression expected");
        }
        mark.done(Jinja2ElementTypes.SET_TAG);
        return;
      case "macro":
        // A missing name is reported, but the parameters are still parsed so the tag keeps its
        // structure.
        if (hasTokenType(ID)) createTokenElement(DjangoTemplateElementTypes.NAMED_EXPR);
        else error("Identifier expected");
        parseParameters();
        mark.done(Jinja2ElementTypes.MACRO_TAG);
        return;
      case "call":
        // In a call tag the optional parameter list comes first, as in {% call(user) list(users)
        // %}, then the macro being called.
        parseParameters();
        if (!parseMemberLiteral()) error("Macro call expected");
        mark.done(Jinja2ElementTypes.CALL_TAG);
        return;
      case "import":
        if (!parseMemberLiteral()) error("Template name expected");
        if (hasTokenType(AS)) {
          advance();
          parseName();
        }
        mark.done(Jinja2ElementTypes.IMPORT_TAG);
        return;
      case "from":
        if (!parseMemberLiteral()) error("Template name expected");
        // The word import is matched by its text, so it need not be lexed as a keyword.
        if (hasTokenText("import")) advance();
        else error("'import' expected");
        // Each pass reads one name with an optional alias, and the leading comma check consumes
        // the comma that ended the previous pass: {% from "f" import a, b as c %} reads a, then b
        // and c.
        do {
          if (hasTokenType(COMMA)) advance();
          parseName();
          if (hasTokenType(AS)) {
            advance();
            parseName();
          }
        }
        while (hasTokenType(COMMA));
        mark.done(Jinja2ElementTypes.FROM_TAG);
        return;
      default:
        super.parseTagArguments(name, mark);
    }
  }

  private void parseName() {
    if (hasTokenType(ID)) createTokenElement(DjangoTemplateElementTypes.NAMED_EXPR);
    else error("Identifier expected");
  }

  /** (name, name=default, ...) of a macro or call tag: MACRO_PARAMETER nodes. */
  private void parseParameters() {
    // Without "(" there are no parameters and nothing is consumed.
    if (!hasTokenType(Jinja2TokenTypes.LPAR)) return;
    advance();
    // The loop also stops at the end of the tag, so an unclosed list does not run past it.
    while (!hasTokenType(Jinja2TokenTypes.RPAR) && !tagEnded()) {
      PsiBuilder.Marker parameter = mark();
      if (!hasTokenType(ID)) {
        parameter.drop();
        // A token that is not a name is skipped with an error, and the empty parameter marker is
        // dropped so no node is left for it.
        errorAdvance("Identifier expected");
        continue;
      }
      createTokenElement(DjangoTemplateElementTypes.NAMED_EXPR);
      if (hasTokenType(ASSIGN)) {
        advance();
        // A default is parsed as a member literal, not as a full expression.
        if (!parseMemberLiteral()) error("Default value expected");
      }
      parameter.done(Jinja2ElementTypes.MACRO_PARAMETER);
      // Commas are optional here: "(a b)" parses as two parameters.
      if (hasTokenType(COMMA)) advance();
    }
    if (hasTokenType(Jinja2TokenTypes.RPAR)) advance();
    else error("')' expected");
  }

  /** Operands joined by arithmetic, each with calls and subscripts, then "is [not] test". */
  @Override
  protected boolean parseOperand() {
    if (!parsePostfix()) return false;
    // Arithmetic has no precedence: 1 + 2 * 3 is read flat as operand, operator, operand,
    // operator, operand, with no nested nodes.
    while (hasTokenType(Jinja2TokenTypes.OPERATOR, SLASH)) {
      advance();
      if (!parsePostfix()) error("Operand expected");
    }
    if (hasTokenType(Jinja2TokenTypes.IS)) {
      advance();
      // In x is not none the optional not is consumed before the test name, which becomes a
      // TEST_NAME node.
      if (hasTokenType(NOT)) advance();
      if (hasTokenType(ID)) createTokenElement(Jinja2ElementTypes.TEST_NAME);
      else error("Test name expected");
    }
    return true;
  }

  /** A filter's arguments in parentheses: |round(2). */
  @Override
  protected void parseFilterArgument() {
    // Parenthesised filter arguments take the full sequence grammar, so several arguments and
    // keyword arguments are read; anything else is left to the Django filter argument parsing.
    if (hasTokenType(Jinja2TokenTypes.LPAR)) parseSequence(Jinja2TokenTypes.RPAR);
    else super.parseFilterArgument();
  }

  private boolean parsePostfix() {
    // The marker opened before the primary wraps each call: after f(1) it is done as FUNCTION_CALL
    // and a new marker precedes it, so f(1)(2) nests the first call inside the second, and the
    // last, unused marker is dropped; subscripts make no node.
    PsiBuilder.Marker call = mark();
    if (!parsePrimary()) {
      call.drop();
      return false;
    }
    while (hasTokenType(Jinja2TokenTypes.LPAR, Jinja2TokenTypes.LBRACKET)) {
      boolean isCall = hasTokenType(Jinja2TokenTypes.LPAR);
      parseSequence(isCall ? Jinja2TokenTypes.RPAR : Jinja2TokenTypes.RBRACKET);
      if (isCall) {
        call.done(Jinja2ElementTypes.FUNCTION_CALL);
        call = call.precede();
      }
    }
    call.drop();
    return true;
  }

  private boolean parsePrimary() {
    if (hasTokenType(Jinja2TokenTypes.FLOAT_LITERAL)) {
      createTokenElement(DjangoTemplateElementTypes.NUMBER);
      return true;
    }
    if (hasTokenType(Jinja2TokenTypes.LPAR)) {
      parseSequence(Jinja2TokenTypes.RPAR);
      return true;
    }
    if (hasTokenType(Jinja2TokenTypes.LBRACKET)) {
      parseSequence(Jinja2TokenTypes.RBRACKET);
      return true;
    }
    if (hasTokenType(Jinja2TokenTypes.LBRACE)) {
      parseSequence(Jinja2TokenTypes.RBRACE);
      return true;
    }
    // A minus before a primary is a unary sign, consumed before the primary after it is parsed, so
    // -1 and a - -1 are accepted; binary minus is handled in parseOperand.
    if (hasTokenType(Jinja2TokenTypes.OPERATOR) && "-".equals(builder.getTokenText())) {
      advance();
      return parsePrimary();
    }
    // The superclass operand parser is called, not this class's override, which avoids recursing
    // back into parsePostfix.
    return super.parseOperand();
  }

  /** An opening bracket, expressions (name=value and key: value too) separated by commas, and the closing one. */
  private void parseSequence(IElementType closing) {
    // The opening bracket is consumed unchecked; each caller has already checked it is the current
    // token.
    advance();
    while (!hasTokenType(closing) && !tagEnded()) {
      // For name=value the name and "=" are skipped and only the value is parsed as an expression.
      if (hasTokenType(ID) && isKeywordArgument()) {
        advance();
        advance();
      }
      if (!parseLogical()) {
        errorAdvance("Expression expected");
        continue;
      }
      // A colon after an expression reads a second one, giving key: value pairs as in {"a": 1}.
      if (hasTokenType(COLON)) {
        advance();
        if (!parseLogical()) error("Expression expected");
      }
      if (hasTokenType(COMMA)) advance();
    }
    if (hasTokenType(closing)) advance();
    else error("'" + closing + "' expected");
  }

  private boolean isKeywordArgument() {
    // Looks one token ahead and rolls back, so nothing is consumed whatever the answer.
    PsiBuilder.Marker lookAhead = mark();
    advance();
    boolean result = hasTokenType(ASSIGN);
    lookAhead.rollbackTo();
    return result;
  }
}
