/*
 * A recursive-descent grammar over the lexer's tokens that builds nodes through PsiBuilder
 * markers. parseDocument walks the top level, turning each {% or {{ into a tag and leaving text as
 * plain tokens. parseTag reads the name and hands the arguments to a registry parser or to
 * parseTagArguments. finishTag then wraps any leftover tokens in an error and consumes the closer.
 * The helpers check the current token, consume what they recognise and report errors without
 * throwing. Every argument loop stops at tagEnded, so a broken tag never swallows the next one.
 */
package com.jetbrains.django.lang.template.parsing.parser;

import com.google.common.collect.ImmutableMap;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;
import com.jetbrains.django.lang.template.psi.impl.url.arguments.DjangoUrlArgumentsParser;
import com.jetbrains.django.lang.template.tags.DjangoForTagParser;
import com.jetbrains.django.lang.template.tags.DjangoIfTagParser;
import com.jetbrains.django.lang.template.tags.DjangoIncludeTagParser;
import com.jetbrains.django.lang.template.tags.DjangoLoadTagParser;
import com.jetbrains.django.model.DjangoClosingTagTools;
import com.jetbrains.django.model.TagLibrary;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The template grammar. Every {% %} and {{ }} becomes one tag node; the tags stay flat siblings
 * (their pairing is the tag library's business). Tag arguments are parsed by the tag parsers of the
 * registry, by the rules here for the other built-in tags, and as a plain list of expressions for
 * any other tag. All state is in the builder, so several parsings may share one builder.
 */
public class DjangoTemplateParsing implements DjangoTemplateTokenTypes {
  /**
   * Tag parsers by tag name. if and elif share one parser, and so do include and extends. Names
   * not listed fall through to parseTagArguments.
   */
  public static final Map<String, DjangoTagParser> DJANGO_TAG_PARSER_REGISTRY = ImmutableMap.<String, DjangoTagParser>builder()
    .put("for", new DjangoForTagParser())
    .put("if", new DjangoIfTagParser())
    .put("elif", new DjangoIfTagParser())
    .put("include", new DjangoIncludeTagParser())
    .put("extends", new DjangoIncludeTagParser())
    .put("load", new DjangoLoadTagParser())
    .build();

  /**
   * Tokens where a tag's arguments stop. These are the closers, the start of another tag, and the
   * text-mode tokens the lexer emits once a tag runs past its line.
   */
  private static final TokenSet TAG_BOUNDS = TokenSet.create(DJANGO_TAG_END, DJANGO_EXPRESSION_END, DJANGO_TAG_START,
                                                             DJANGO_EXPRESSION_START, TEMPLATE_CHARACTERS, DJANGO_UNCLOSED_VERBATIM,
                                                             DJANGO_COMMENT_START_WITHOUT_END, DJANGO_COMMENT_END_WITHOUT_START);
  private static final TokenSet STRINGS = TokenSet.create(DOUBLE_QUOTED_STRING_LITERAL, SINGLE_QUOTED_STRING_LITERAL, I18N_STRING_LITERAL);

  protected final PsiBuilder builder;
  private final Map<String, DjangoTagParser> registry;

  /**
   * The registry parameter lets a dialect supply its own tag parsers in place of the built-in
   * ones.
   */
  public DjangoTemplateParsing(PsiBuilder builder, Map<String, DjangoTagParser> registry) {
    this.builder = builder;
    this.registry = registry;
  }

  public DjangoTemplateParsing(PsiBuilder builder) {
    this(builder, DJANGO_TAG_PARSER_REGISTRY);
  }

  public void parseDocument() {
    // Each branch consumes at least one token, so the loop always reaches eof.
    while (!builder.eof()) {
      if (hasTokenType(DJANGO_TAG_START)) {
        parseTag();
      }
      else if (hasTokenType(DJANGO_EXPRESSION_START)) {
        parseExpressionTag();
      }
      else if (hasTokenType(DJANGO_COMMENT_START_WITHOUT_END)) {
        errorAdvance("#} expected");
      }
      else if (hasTokenType(DJANGO_COMMENT_END_WITHOUT_START)) {
        errorAdvance("{# expected");
      }
      else {
        // Text, comments and verbatim bodies stay as plain tokens of the document.
        advance();
      }
    }
  }

  private void parseTag() {
    PsiBuilder.Marker tag = mark();
    advance();
    if (hasTokenType(DJANGO_TAG_NAME)) {
      // The text is read before createTokenElement consumes the name token.
      String name = builder.getTokenText();
      // Opened before the name, so the tag-specific node covers the name and its arguments.
      // Whichever parser takes over must call done or drop on it.
      PsiBuilder.Marker mark = mark();
      createTokenElement(DjangoTemplateElementTypes.TAG_NAME);
      @SuppressWarnings("unchecked") DjangoTagParser<DjangoTemplateParsing> parser = registry.get(name);
      if (parser != null) {
        parser.parse(builder, mark, this);
      }
      else {
        parseTagArguments(name, mark);
      }
    }
    else {
      // Without a name the tag is still closed below, and its remaining tokens become one error.
      error("Tag name expected");
    }
    finishTag(tag, DJANGO_TAG_END, "%} expected");
  }

  private void parseExpressionTag() {
    PsiBuilder.Marker tag = mark();
    advance();
    if (!parseMemberLiteral()) {
      error("Expression expected");
    }
    finishTag(tag, DJANGO_EXPRESSION_END, "}} expected");
  }

  private void finishTag(PsiBuilder.Marker tag, IElementType end, String endExpected) {
    // Tokens the argument parser left before the end go into one error element. For example, in {%
    // block a b %} the b is marked "%} expected".
    if (!tagEnded()) {
      PsiBuilder.Marker rest = mark();
      while (!tagEnded()) advance();
      rest.error(endExpected);
    }
    // The loop can also stop at a new opener, at eof or at text after a line break. Then the error
    // is reported at that point, and the token is left for parseDocument.
    if (hasTokenType(end)) {
      advance();
    }
    else {
      error(endExpected);
    }
    // The tag node is closed on every path, even after errors.
    tag.done(DjangoTemplateElementTypes.XML_TAG);
  }

  /**
   * The arguments of a tag that no tag parser of the registry takes; mark was opened before the
   * name.
   */
  protected void parseTagArguments(@NotNull String name, @NotNull PsiBuilder.Marker mark) {
    switch (name) {
      case "url":
        parseUrlTag(mark);
        return;
      case "block":
        // The block node is made even without a name, with an error in its place.
        if (hasTokenType(ID)) createTokenElement(DjangoTemplateElementTypes.BLOCK_NAME);
        else error("Block name expected");
        mark.done(DjangoTemplateElementTypes.BLOCK_TAG);
        return;
      case "endblock":
        // An endblock without a name gets no END_BLOCK_TAG node, only the outer tag.
        if (hasTokenType(ID)) {
          createTokenElement(DjangoTemplateElementTypes.BLOCK_NAME);
          mark.done(DjangoTemplateElementTypes.END_BLOCK_TAG);
        }
        else {
          mark.drop();
        }
        return;
      case "with":
        parseWithArguments();
        mark.done(DjangoTemplateElementTypes.WITH_TAG);
        return;
      case "regroup":
        if (!parseMemberLiteral()) DjangoTagParser.memberExpected(builder);
        parseKeywordAndName(BY);
        parseKeywordAndName(AS);
        mark.done(DjangoTemplateElementTypes.REGROUP_TAG);
        return;
      case "static":
        if (!parseMemberLiteral()) error("ID or literal expected");
        parseAsId();
        mark.done(DjangoTemplateElementTypes.STATIC_TAG);
        return;
      case "get_static_prefix":
      case "get_media_prefix":
        parseAsId();
        mark.done(DjangoTemplateElementTypes.STATIC_PREFIX);
        return;
      case "filter":
        parseFilterChain(false);
        mark.done(DjangoTemplateElementTypes.FILTER_TAG);
        return;
      default:
        // End tags and tags the library counts as middle get no node of their own and no argument
        // parsing. Any arguments they carry are then marked by finishTag as "%} expected".
        if (DjangoClosingTagTools.isStartsWithEndPrefix(name) || TagLibrary.isMiddle(name)) {
          mark.drop();
          return;
        }
        parseExpressionList();
        // Any other tag gets a plain TAG node; cycle and blocktrans get their own types.
        mark.done("cycle".equals(name) ? DjangoTemplateElementTypes.CYCLE_TAG
                  : "blocktrans".equals(name) ? DjangoTemplateElementTypes.BLOCKTRANS_TAG
                  : DjangoTemplateElementTypes.TAG);
    }
  }

  private void parseUrlTag(PsiBuilder.Marker mark) {
    PsiBuilder.Marker view = mark();
    // A quoted view name and a bare dotted name get different node types, and a bare name is
    // always wrapped in MEMBER.
    if (hasTokenType(STRINGS)) {
      createTokenElement(DjangoTemplateElementTypes.STRING);
      view.done(DjangoTemplateElementTypes.URL_VIEW_IN_QUOTES);
    }
    else if (hasTokenType(ID)) {
      parseMemberExpr(DjangoTemplateElementTypes.MEMBER_NAME, true);
      view.done(DjangoTemplateElementTypes.URL_VIEW_NO_QUOTES);
    }
    else {
      view.drop();
      error("View name expected");
    }
    // Arguments, with or without commas, run until as or the end of the tag. A failed argument
    // stops the loop, so it cannot spin on a token it cannot consume.
    while (!tagEnded() && !hasTokenType(AS)) {
      if (hasTokenType(COMMA)) advance();
      if (!DjangoUrlArgumentsParser.parseUrlArgument(builder, this)) break;
    }
    parseAsId();
    mark.done(DjangoTemplateElementTypes.URL_TAG);
  }

  /** {% with a=b c=d %} or {% with value as name %}. */
  private void parseWithArguments() {
    while (!tagEnded()) {
      PsiBuilder.Marker assignment = mark();
      // Tries name=value first. When no = follows, the marker rolls back and the same tokens are
      // parsed again in the value as name form.
      if (parseId() && hasTokenType(ASSIGN)) {
        assignment.drop();
        advance();
        if (!parseMemberLiteral()) DjangoTagParser.memberExpected(builder);
        continue;
      }
      assignment.rollbackTo();
      if (!parseMemberLiteral()) {
        // errorAdvance consumes the bad token, so the loop always moves forward.
        errorAdvance("Parameter assignment expected");
        continue;
      }
      parseAsId();
    }
  }

  private void parseKeywordAndName(IElementType keyword) {
    // A missing keyword also skips the name after it, and finishTag then marks the leftover
    // tokens.
    if (!hasTokenType(keyword)) {
      error("'" + keyword + "' expected");
      return;
    }
    advance();
    if (hasTokenType(ID)) createTokenElement(DjangoTemplateElementTypes.NAMED_EXPR);
    else error("Identifier expected");
  }

  /** The arguments of any other tag: expressions, name=value pairs and other tokens, then "as name". */
  private void parseExpressionList() {
    // An as token ends the list only when an ID follows it. In {% t as %} it is stepped over like
    // any other token.
    while (!tagEnded() && !(hasTokenType(AS) && isAsId())) {
      // Tokens that start no operand, such as = or a keyword, are stepped over so the loop always
      // advances.
      if (!parseMemberLiteral()) advance();
    }
    parseAsId();
  }

  private boolean isAsId() {
    // One-token look-ahead: the rollback puts the builder back, so nothing is consumed.
    PsiBuilder.Marker lookAhead = mark();
    advance();
    boolean result = hasTokenType(ID);
    lookAhead.rollbackTo();
    return result;
  }

  /** "as name" as one AS_ID node, when the tag has one. */
  public boolean parseAsId() {
    if (!hasTokenType(AS)) return false;
    PsiBuilder.Marker as = mark();
    advance();
    // A missing name still yields an AS_ID node holding just the as and an error.
    if (hasTokenType(ID)) {
      advance();
    }
    else {
      error("Identifier expected");
    }
    as.done(DjangoTemplateElementTypes.AS_ID);
    return true;
  }

  /** Expressions joined by or and and, with not: LOGICAL and NOT nodes over the factors. */
  public boolean parseLogical() {
    // The marker is dropped unless an or was seen, so a single operand adds no LOGICAL node.
    PsiBuilder.Marker logical = mark();
    if (!parseAnd()) {
      logical.drop();
      return false;
    }
    boolean joined = false;
    // or binds loosest, then and, then not. So a or b and c becomes a LOGICAL over a and an inner
    // LOGICAL of b and c.
    while (hasTokenType(OR)) {
      advance();
      // A missing right operand is reported, but joined is still set, so the LOGICAL node still
      // forms.
      if (!parseAnd()) error("Expression expected");
      joined = true;
    }
    if (joined) logical.done(DjangoTemplateElementTypes.LOGICAL);
    else logical.drop();
    return true;
  }

  private boolean parseAnd() {
    PsiBuilder.Marker logical = mark();
    if (!parseNot()) {
      logical.drop();
      return false;
    }
    boolean joined = false;
    while (hasTokenType(AND)) {
      advance();
      if (!parseNot()) error("Expression expected");
      joined = true;
    }
    if (joined) logical.done(DjangoTemplateElementTypes.LOGICAL);
    else logical.drop();
    return true;
  }

  private boolean parseNot() {
    if (!hasTokenType(NOT)) return parseFactor();
    PsiBuilder.Marker not = mark();
    advance();
    // The recursion means not not x gives two nested NOT nodes.
    if (!parseNot()) error("Expression expected");
    not.done(DjangoTemplateElementTypes.NOT);
    return true;
  }

  /**
   * Hook for dialects that accept more in a condition. By default a factor is one operand with its
   * filters.
   */
  protected boolean parseFactor() {
    return parseMemberLiteral();
  }

  /** One operand with its filters; false when there is no operand. */
  public boolean parseMemberLiteral() {
    if (!parseOperand()) return false;
    // Filters bind to the operand before them, so a|b|c is one operand followed by a FILTERS node
    // with two FILTER children.
    if (hasTokenType(FILTER)) parseFilterChain(true);
    return true;
  }

  /** A variable or member expression, a string or a number. */
  protected boolean parseOperand() {
    if (hasTokenType(ID)) {
      parseMemberExpr(DjangoTemplateElementTypes.VAR, false);
      return true;
    }
    if (hasTokenType(STRINGS)) {
      createTokenElement(DjangoTemplateElementTypes.STRING);
      return true;
    }
    if (hasTokenType(INT_LITERAL)) {
      createTokenElement(DjangoTemplateElementTypes.NUMBER);
      return true;
    }
    return false;
  }

  /** |name or |name:argument, repeated: one FILTERS node holding a FILTER node each. */
  private void parseFilterChain(boolean pipeFirst) {
    PsiBuilder.Marker filters = mark();
    boolean first = true;
    // With pipeFirst false, as in {% filter lower|upper %}, the first filter may begin with a bare
    // name; later filters still need a pipe. A chain with no filters still leaves an empty FILTERS
    // node.
    while (hasTokenType(FILTER) || first && !pipeFirst && hasTokenType(ID)) {
      PsiBuilder.Marker filter = mark();
      if (hasTokenType(FILTER)) advance();
      first = false;
      if (hasTokenType(ID)) {
        createTokenElement(DjangoTemplateElementTypes.FILTER_NAME);
      }
      else {
        error("Filter name expected");
      }
      parseFilterArgument();
      filter.done(DjangoTemplateElementTypes.FILTER);
    }
    filters.done(DjangoTemplateElementTypes.FILTERS);
  }

  /** The argument after a filter's name: ":argument". */
  protected void parseFilterArgument() {
    if (hasTokenType(COLON)) {
      advance();
      // Only a single operand may follow the colon, not a filtered or logical expression.
      if (!parseOperand()) error("ID or literal expected");
    }
  }

  /**
   * A dotted name: its first part as firstPart, the others as MEMBER_NAME, all in one MEMBER node;
   * a single part gets the MEMBER node only when alwaysWrap is set.
   */
  public void parseMemberExpr(IElementType firstPart, boolean alwaysWrap) {
    PsiBuilder.Marker member = mark();
    if (hasTokenType(ID)) {
      createTokenElement(firstPart);
    }
    else {
      error("Identifier expected");
    }
    boolean qualified = false;
    while (hasTokenType(DOT)) {
      advance();
      qualified = true;
      // A part after a dot may also be a number, as in items.0.
      if (hasTokenType(ID, INT_LITERAL)) {
        createTokenElement(DjangoTemplateElementTypes.MEMBER_NAME);
      }
      else {
        error("Identifier expected");
      }
    }
    // A single name with alwaysWrap false stays a bare firstPart node.
    if (qualified || alwaysWrap) member.done(DjangoTemplateElementTypes.MEMBER);
    else member.drop();
  }

  /** A variable name. */
  public boolean parseId() {
    if (!hasTokenType(ID)) return false;
    createTokenElement(DjangoTemplateElementTypes.VAR);
    return true;
  }

  /** Comma-separated names, each a NAMED_EXPR node, as the loop variables of for. */
  public void parseNameList() {
    // Stops at the first name not followed by a comma. A missing name after a comma reports an
    // error and stops.
    do {
      if (hasTokenType(ID)) {
        createTokenElement(DjangoTemplateElementTypes.NAMED_EXPR);
      }
      else {
        error("Identifier expected");
        return;
      }
      if (!hasTokenType(COMMA)) return;
      advance();
    }
    while (true);
  }

  /**
   * Wraps exactly the current token in a node of the given type.
   */
  public void createTokenElement(IElementType type) {
    PsiBuilder.Marker marker = mark();
    advance();
    marker.done(type);
  }

  public PsiBuilder.Marker mark() {
    return builder.mark();
  }

  public void advance() {
    builder.advanceLexer();
  }

  public void error(String message) {
    builder.error(message);
  }

  /** An error element over the current token. */
  public void errorAdvance(String message) {
    PsiBuilder.Marker marker = mark();
    advance();
    marker.error(message);
  }

  /**
   * Compares by identity and returns true when the current token is any of the given types. At eof
   * the current type is null, so it returns false.
   */
  public boolean hasTokenType(IElementType... types) {
    IElementType current = builder.getTokenType();
    for (IElementType type : types) {
      if (current == type) return true;
    }
    return false;
  }

  public boolean hasTokenType(TokenSet types) {
    return types.contains(builder.getTokenType());
  }

  public boolean hasTokenText(String text) {
    // False at eof, where the builder gives no token text.
    return text.equals(builder.getTokenText());
  }

  /** At the end of the tag or expression, or where it ends without its closer (end of line or file). */
  public boolean tagEnded() {
    // Delegates, so overriding isTagInjectionEnd changes every loop that checks tagEnded.
    return isTagInjectionEnd();
  }

  public boolean isTagInjectionEnd() {
    // eof counts as an end, so argument loops also stop in a file cut off mid-tag.
    return builder.eof() || hasTokenType(TAG_BOUNDS);
  }
}
