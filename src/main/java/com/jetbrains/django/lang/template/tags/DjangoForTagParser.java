/*
 * Parses the arguments of a for tag: a name list, the keyword 'in', an iterable operand and an
 * optional trailing 'reversed', then closes the caller's marker as a FOR_TAG node.
 */
package com.jetbrains.django.lang.template.tags;

import com.intellij.lang.PsiBuilder;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTagParser;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTemplateParsing;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;

public class DjangoForTagParser extends DjangoTagParser<DjangoTemplateParsing>
                                implements DjangoTemplateTokenTypes  {
    @Override
    public void parse(PsiBuilder builder, PsiBuilder.Marker mark, DjangoTemplateParsing parsing) {
        parsing.parseNameList();
        // A missing 'in' is reported but not consumed, so the operand is still parsed and the
        // marker is still completed.
        if (builder.getTokenType() != DjangoTemplateTokenTypes.IN) {
            builder.error("'in' expected");
        } else {
            builder.advanceLexer();
        }
        parsing.parseMemberLiteral();
        // 'reversed' is matched by its text rather than by a token type.
        if ("reversed".equals(builder.getTokenText())) {
            builder.advanceLexer();
        }
        mark.done(DjangoTemplateElementTypes.FOR_TAG);
    }
}
