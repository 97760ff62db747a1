/*
 * Parses the arguments of an include tag: a template operand followed by an optional 'with' clause
 * of name=value pairs, each wrapped as an ASSIGNMENT node, with 'only' allowed as a bare word. The
 * caller's marker is closed as INCLUDE_EXTENDS_TAG even after errors.
 */
package com.jetbrains.django.lang.template.tags;

import com.intellij.lang.PsiBuilder;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTagParser;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTemplateParsing;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;

public class DjangoIncludeTagParser extends DjangoTagParser<DjangoTemplateParsing> {
  @Override
  public void parse(final PsiBuilder builder, final PsiBuilder.Marker mark, final DjangoTemplateParsing parsing) {
    if(!parsing.parseMemberLiteral()) {
      builder.error("ID or literal expected");
    }
    if(parsing.hasTokenText("with")){
      parsing.advance();
      if(parsing.tagEnded()){
        builder.error("Parameter assignment expected");
      }
      // For `with a=1 only`, the pair a=1 becomes an ASSIGNMENT and the bare 'only' is dropped
      // without an error.
      while(!parsing.tagEnded()) {
        final PsiBuilder.Marker assignment = builder.mark();
        // The text is read before parseId consumes the token, so a bare 'only' can still be
        // recognised afterwards.
        final String tokenText = builder.getTokenText();
        if(!parsing.parseId()) {
          assignment.drop();
          builder.error("Identifier expected");
          break;
        }
        if(!parsing.hasTokenType(DjangoTemplateTokenTypes.ASSIGN)){
          if("only".equals(tokenText)) {
            assignment.drop();
            continue;
          }
          // Any other bare identifier is rolled back, undoing the parseId, and reported through
          // errorAdvance.
          assignment.rollbackTo();
          parsing.errorAdvance("'only' keyword expected");
          continue;
        }
        parsing.advance();
        // If the value is missing, the name is left without an ASSIGNMENT node.
        if(parsing.parseMemberLiteral()) {
          assignment.done(DjangoTemplateElementTypes.ASSIGNMENT);
        } else {
          assignment.drop();
        }
      }
    }
    mark.done(DjangoTemplateElementTypes.INCLUDE_EXTENDS_TAG);
  }
}
