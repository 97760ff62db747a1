/*
 * Chooses the pair of PSI elements that bound a selection in a Django template and offers the if,
 * for, with and block surrounders for it. Whitespace at the selection edges is trimmed first. A
 * selection that starts or ends inside a tag is accepted only if it touches that tag's start or
 * end token, in which case it is widened to the whole tag. Only the two bounding elements are
 * returned, and the surrounder inserts its start elements before the first and its end elements
 * after the second.
 */
package com.jetbrains.django.lang.template.surround;

import com.intellij.lang.surroundWith.SurroundDescriptor;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;

import org.jetbrains.annotations.NotNull;

public class DjangoTemplateTagSurroundDescriptor implements SurroundDescriptor {
    public static final Surrounder[] SURROUNDERS = new Surrounder[]{
            new DjangoTemplateIfSurrounder(), new DjangoTemplateForSurrounder(), new DjangoTemplateWithSurrounder(),
            new DjangoTemplateBlockSurrounder()
    };

  @NotNull
  @Override
  public PsiElement[] getElementsToSurround(PsiFile file, int startOffset, int endOffset) {
    Pair<PsiElement, PsiElement> elements = DjangoSurroundUtil.findSurroundCandidates(file, startOffset, endOffset);
    PsiElement start = elements.first;
    PsiElement end = elements.second;
    // No element at one of the offsets means nothing can be surrounded.
    if (start == null || end == null) {
      return PsiElement.EMPTY_ARRAY;
    } else if (start.getNode().getElementType() == DjangoTemplateTokenTypes.DJANGO_EXPRESSION_START
      && end.getNode().getElementType() == DjangoTemplateTokenTypes.DJANGO_EXPRESSION_END) {
      return new PsiElement[]{start, end};
    }

    // Inside a tag, only the tag start may begin the selection; it is widened to the whole tag.
    if (PsiTreeUtil.getParentOfType(start, DjangoTagElementImpl.class) != null) {
      if (start.getNode().getElementType() != DjangoTemplateTokenTypes.DJANGO_TAG_START) {
        return PsiElement.EMPTY_ARRAY;
      }
      start = PsiTreeUtil.getParentOfType(start, DjangoTagElementImpl.class);
    }

    // Inside a tag, only the tag end may end the selection; it is widened to the whole tag.
    if (PsiTreeUtil.getParentOfType(end, DjangoTagElementImpl.class) != null) {
      if (end.getNode().getElementType() != DjangoTemplateTokenTypes.DJANGO_TAG_END) {
        return PsiElement.EMPTY_ARRAY;
      }
      end = PsiTreeUtil.getParentOfType(end, DjangoTagElementImpl.class);
    }
    if (start == null || end == null) {
      return PsiElement.EMPTY_ARRAY;
    } else {
      return new PsiElement[]{start, end};
    }

  }

  @NotNull
  @Override
  public Surrounder[] getSurrounders() {
    return SURROUNDERS;
  }

  @Override
  public boolean isExclusive() {
    // Returning false lets surrounders from other descriptors be offered alongside these.
    return false;
  }
}
