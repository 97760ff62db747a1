package com.jetbrains.django.lang.template.surround;

import com.intellij.lang.surroundWith.SurroundDescriptor;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.ArrayUtil;
import com.jetbrains.django.lang.template.DjangoTemplateFileViewProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Offers the {{ }} surrounder together with the tag surrounders, and only for files whose view
 * provider is the Django template one.
 */
public class DjangoTemplateVariableSurroundDescriptor implements SurroundDescriptor {
  public static final Surrounder[] SURROUNDERS = new Surrounder[] { new DjangoTemplateVariableSurrounder() };

  @NotNull
  public PsiElement[] getElementsToSurround(PsiFile file, int startOffset, int endOffset) {
    if (!(file.getViewProvider() instanceof DjangoTemplateFileViewProvider)) {
      return PsiElement.EMPTY_ARRAY;
    }

    final Pair<PsiElement, PsiElement> trimmedRange = DjangoSurroundUtil.findSurroundCandidates(file, startOffset, endOffset);
    final PsiElement first = trimmedRange.first;
    final PsiElement second = trimmedRange.second;
    // Either end of the trimmed selection can be null. In that case nothing is offered, rather
    // than surrounding a partial range.
    if (first == null || second == null) {
      return PsiElement.EMPTY_ARRAY;
    }

    // Both ends must be the same kind of XML token: text, an attribute value or a name. Mixed
    // ends, such as text to a name, give an empty array.
    if (bothElementsOfType(first, second, XmlTokenType.XML_DATA_CHARACTERS) || bothElementsOfType(first, second, XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) ||
       bothElementsOfType(first, second, XmlTokenType.XML_NAME)) {
      return new PsiElement[] {first, second};
    }
    return PsiElement.EMPTY_ARRAY;
  }

  private static boolean bothElementsOfType(final PsiElement first, final PsiElement second, final IElementType type) {
    if (first.getNode().getElementType() != type){
      return false;
    }
    if (second.getNode().getElementType() != type){
      return false;
    }
    return true;
  }

  @NotNull
  public Surrounder[] getSurrounders() {
    // The tag surrounders come first, then {{ }}. A new merged array is built on each call.
    return (Surrounder[])ArrayUtil.mergeArrays(DjangoTemplateTagSurroundDescriptor.SURROUNDERS, SURROUNDERS);
  }

  public boolean isExclusive() {
    // Not exclusive, so surrounders from other descriptors can be offered alongside these.
    return false;
  }
}
