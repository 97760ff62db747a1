/*
 * Parses the condition of an if tag using a nested parsing object that overrides the factor rule
 * to parse a relation: an operand, optionally followed by a relational operator, 'in' or 'not in',
 * and a second operand. The nested parsing shares the builder but hands operand parsing back to
 * the caller's parsing. If the logical expression parses, the marker becomes an IF_TAG; otherwise
 * it is dropped.
 */
package com.jetbrains.django.lang.template.tags;

import com.intellij.lang.PsiBuilder;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTagParser;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTemplateParsing;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;

public class DjangoIfTagParser extends DjangoTagParser<DjangoTemplateParsing> implements DjangoTemplateTokenTypes {
  @Override
  public void parse(PsiBuilder builder, PsiBuilder.Marker marker, DjangoTemplateParsing parsing) {
    if (new DjangoIfTagParsing(builder, parsing).parseLogical()) {
      marker.done(DjangoTemplateElementTypes.IF_TAG);
    }
    else {
      // Dropping leaves the consumed tokens and any errors under the enclosing node instead of an
      // IF_TAG.
      marker.drop();
    }
  }

  public static class DjangoIfTagParsing extends DjangoTemplateParsing {
    private final DjangoTemplateParsing parentParsing;

    public DjangoIfTagParsing(PsiBuilder builder, DjangoTemplateParsing parentParsing) {
      super(builder, DJANGO_TAG_PARSER_REGISTRY);
      this.parentParsing = parentParsing;
    }

    @Override
    protected boolean parseFactor() {
      return parseRelation();
    }

    /** Operands are the file's own: parsed by the parsing that called the tag parser. */
    @Override
    public boolean parseMemberLiteral() {
      return parentParsing.parseMemberLiteral();
    }

    /**
     * Returns false only when the first operand is missing, or when a lone operand is followed by
     * something other than the tag end, 'and' or 'or'.
     */
    public boolean parseRelation() {
      PsiBuilder.Marker m = mark();
      if (!parseMemberLiteral()) {
        m.drop();
        return false;
      }
      boolean hasNot = false;
      boolean hasIn = false;
      // After 'not' an 'in' must follow. If it does not, the error is logged and hasNot makes the
      // next step parse the right operand without advancing, so `a not b` still yields a RELATION
      // over a and b.
      if (hasTokenType(NOT)) {
        advance();
        if (!hasTokenType(IN)) {
          error("'in' expected");
          hasNot = true;
        }
        else {
          hasIn = true;
        }
      }
      if (hasNot || hasIn || hasTokenType(DJANGO_RELATION_OPERATORS)) {
        if (!hasNot) {
          advance();
        }
        parseMemberLiteral();
        m.done(DjangoTemplateElementTypes.RELATION);
        return true;
      }
      m.drop();
      if (isTagInjectionEnd() || hasTokenType(AND, OR)) {
        return true;
      }
      error("Operator expected");
      return false;
    }
  }
}
