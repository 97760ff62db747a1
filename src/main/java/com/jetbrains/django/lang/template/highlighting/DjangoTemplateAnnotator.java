/*
 * Colors the word "from" inside a load tag and the word "with" inside an include tag with the
 * Django keyword color, judged by each element's text and the name of its nearest enclosing tag
 * element.
 */
package com.jetbrains.django.lang.template.highlighting;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.util.DjangoTemplateUtil;

import org.jetbrains.annotations.NotNull;

public class DjangoTemplateAnnotator implements Annotator {
  @Override
  public void annotate(@NotNull final PsiElement element, @NotNull final AnnotationHolder holder) {
    highlightKeyword(element, holder, "from", "load");
    highlightKeyword(element, holder, "with", "include");
  }

  private static void highlightKeyword(final PsiElement element, final AnnotationHolder holder,
                                       final String kwd, final String tagName) {
    // The whole element text must equal the keyword, so only an element whose text is exactly
    // "from" or "with" can match.
    if (kwd.equals(element.getText())) {
      DjangoTagElementImpl parentOfType = PsiTreeUtil.getParentOfType(element, DjangoTagElementImpl.class);
      // Elements outside any tag element give null and stay uncolored.
      if (parentOfType != null) {
        if (tagName.equals(DjangoTemplateUtil.getTagName(parentOfType))) {
          holder.createInfoAnnotation(element, null).setTextAttributes(DjangoTemplateHighlighterColors.DJANGO_KEYWORD);
        }
      }
    }
  }
}
