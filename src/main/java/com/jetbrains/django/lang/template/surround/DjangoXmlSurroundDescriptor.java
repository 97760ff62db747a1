package com.jetbrains.django.lang.template.surround;

import com.intellij.lang.Language;
import com.intellij.lang.surroundWith.SurroundDescriptor;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.django.lang.template.DjangoTemplateFileViewProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Offers only the tag surrounders. It applies only when the template's data language is XML or a
 * subclass of it.
 */
public class DjangoXmlSurroundDescriptor implements SurroundDescriptor {
  @NotNull
  public PsiElement[] getElementsToSurround(PsiFile file, int startOffset, int endOffset) {
    if (!(file.getViewProvider() instanceof DjangoTemplateFileViewProvider)) {
      return PsiElement.EMPTY_ARRAY;
    }

    final DjangoTemplateFileViewProvider vp = (DjangoTemplateFileViewProvider)file.getViewProvider();
    final Language lang = vp.getTemplateDataLanguage();
    // Any other data language yields nothing, even inside a Django template file.
    if (!(lang instanceof XMLLanguage)) {
      return PsiElement.EMPTY_ARRAY;
    }
    final Pair<PsiElement, PsiElement> trimmedRange = DjangoSurroundUtil.findSurroundCandidates(file, startOffset, endOffset);
    if (trimmedRange == null || trimmedRange.first == null || trimmedRange.second == null) {
      return PsiElement.EMPTY_ARRAY;
    }

    // Unlike the variable descriptor, the token type of either end is not checked.
    return new PsiElement[] {trimmedRange.first, trimmedRange.second};
  }

  @NotNull
  public Surrounder[] getSurrounders() {
    return DjangoTemplateTagSurroundDescriptor.SURROUNDERS;
  }

  public boolean isExclusive() {
    return false;
  }
}
