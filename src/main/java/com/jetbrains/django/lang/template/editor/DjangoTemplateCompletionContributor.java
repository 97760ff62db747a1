/*
 * Completes the closing tag name while the caret sits inside an unclosed Django block. Inside a
 * block-comment token it offers "endcomment", and inside an unclosed verbatim token it offers
 * "endverbatim". A suggestion is offered only when the caret lies after a tag start within that
 * token's text. The result's prefix matcher is replaced with the partial tag name typed before the
 * caret, so the lookup filters against that name.
 */
package com.jetbrains.django.lang.template.editor;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.util.DjangoStringUtil;

import org.jetbrains.annotations.NotNull;

public class DjangoTemplateCompletionContributor extends CompletionContributor {

  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters,
                                     @NotNull CompletionResultSet result) {

    final int offset = parameters.getOffset();
    final PsiElement insertedElement = parameters.getPosition();

    // The node null check must come first, because isComment and isVerbatim dereference the node.
    if (insertedElement.getNode() != null && isComment(insertedElement) && isOffsetAfterTagStart(insertedElement, offset)) {
      // The default prefix is not used here; the typed tag-name fragment inside the token text is
      // used instead.
      result.withPrefixMatcher(getTagNamePrefix(insertedElement, offset))
        .addElement(LookupElementBuilder.create("endcomment"));
    }
    if (insertedElement.getNode() != null && isVerbatim(insertedElement) && isOffsetAfterTagStart(insertedElement, offset)) {
      result.withPrefixMatcher(getTagNamePrefix(insertedElement, offset))
        .addElement(LookupElementBuilder.create("endverbatim"));
    }
  }

  private static boolean isComment(@NotNull PsiElement insertedElement) {
    return DjangoTemplateTokenTypes.BLOCK_COMMENT_TOKENS.contains(insertedElement.getNode().getElementType());
  }

  private static boolean isVerbatim(@NotNull PsiElement insertedElement) {
    return DjangoTemplateTokenTypes.DJANGO_UNCLOSED_VERBATIM == insertedElement.getNode().getElementType();
  }

  private static String getTagNamePrefix(PsiElement insertedElement, int offset) {
    if (insertedElement == null) return "";
    // The caret offset is made relative to the token: a token starting at 100 with the caret at
    // 108 gives index 8 into its text.
    return DjangoStringUtil.findTagNamePrefix(insertedElement.getText(), offset - insertedElement.getTextRange().getStartOffset());
  }

  private static boolean isOffsetAfterTagStart(PsiElement insertedElement, int offset) {
    if (insertedElement == null) return false;
    // Uses the same token-relative offset as getTagNamePrefix.
    return DjangoStringUtil.isAfterTagStart(insertedElement.getText(), offset - insertedElement.getTextRange().getStartOffset());
  }
}
