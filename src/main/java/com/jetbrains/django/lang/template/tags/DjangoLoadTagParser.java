/*
 * Parses the arguments of a load tag, accepting either a list of library names or `names from
 * library`, and closes the caller's marker as LOAD_TAG.
 */
package com.jetbrains.django.lang.template.tags;

import com.intellij.lang.PsiBuilder;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTagParser;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTemplateParsing;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;

public class DjangoLoadTagParser extends DjangoTagParser<DjangoTemplateParsing> {

  @Override
  public void parse(PsiBuilder builder, PsiBuilder.Marker mark, DjangoTemplateParsing parsing) {
    boolean seenMember = false;
    boolean fromSeen = false;
    boolean afterFrom = false;
    // Only identifiers are consumed. After a 'from', exactly one member may follow, so `a from b
    // c` reports '%} expected' at c and stops.
    while (builder.getTokenType() == DjangoTemplateTokenTypes.ID) {
      if ("from".equals(builder.getTokenText())) {
        if (!seenMember)
          builder.error("Identifier expected before from keyword");
        parsing.createTokenElement(DjangoTemplateElementTypes.FROM);
        fromSeen = true;
        continue;
      }
      if (fromSeen) {
        if (afterFrom) {
          builder.error("%} expected");
          break;
        }
        else
          afterFrom = true;
      }
      parsing.parseMemberExpr(DjangoTemplateElementTypes.MEMBER_NAME, true);
      seenMember = true;
    }
    // Reports an error when no member came at all, or when a 'from' had no library after it, as in
    // `a from`.
    if (!seenMember || fromSeen && !afterFrom)
      builder.error("Member expression expected");

    mark.done(DjangoTemplateElementTypes.LOAD_TAG);
  }
}
