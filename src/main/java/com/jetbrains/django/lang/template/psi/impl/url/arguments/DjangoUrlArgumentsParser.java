/*
 * Parses one url tag argument into PSI markers: a member literal, optionally followed by '=' and a
 * second member literal. With '=', the first literal becomes the argument name and the second
 * becomes the value. Without it, the first literal is the value. Both shapes are wrapped in one
 * argument node.
 */
package com.jetbrains.django.lang.template.psi.impl.url.arguments;

import com.intellij.lang.PsiBuilder;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTagParser;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTemplateParsing;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;

import org.jetbrains.annotations.NotNull;

public final class DjangoUrlArgumentsParser {

    private DjangoUrlArgumentsParser() {
    }

    /**
     * Returns false, building no node, only when the first literal fails to parse. Otherwise it
     * returns true, even when the value after '=' is missing.
     */
    public static boolean parseUrlArgument(@NotNull PsiBuilder builder, @NotNull DjangoTemplateParsing templateParser) {

        final PsiBuilder.Marker argMarker = builder.mark();

        // Opened before it is known whether the literal is a name or a value; its type is chosen
        // only after peeking at the following token.
        final PsiBuilder.Marker exprMarker = builder.mark();
        if (!templateParser.parseMemberLiteral()) {
            DjangoTagParser.memberExpected(builder);
            // Markers are closed innermost first, keeping the nesting that PsiBuilder expects.
            exprMarker.drop();
            argMarker.drop();
            return false;
        }
        if (builder.getTokenType() == DjangoTemplateTokenTypes.ASSIGN) {
            exprMarker.done(DjangoTemplateElementTypes.URL_TAG_ARGUMENT_NAME);
            // Consumes the '=' so that the value literal starts at the next token.
            builder.advanceLexer();
            final PsiBuilder.Marker valueMarker = builder.mark();
            if (!templateParser.parseMemberLiteral()) {
                DjangoTagParser.memberExpected(builder);
                // The argument node is still completed below, so 'a=' followed by a non-member
                // gives an argument with name 'a' and no value child.
                valueMarker.drop();
            }
            else {
                valueMarker.done(DjangoTemplateElementTypes.URL_TAG_ARGUMENT_VALUE);
            }
            argMarker.done(DjangoTemplateElementTypes.URL_TAG_ARGUMENT);
        }
        else {
            exprMarker.done(DjangoTemplateElementTypes.URL_TAG_ARGUMENT_VALUE);
            argMarker.done(DjangoTemplateElementTypes.URL_TAG_ARGUMENT);
        }
        return true;
    }
}
