/*
 * Handles renaming of the static-prefix element used by Django static file references. It accepts
 * only DjangoStaticPrefix elements, always shows the preview, and keeps searching in comments and
 * text occurrences turned off.
 */
package com.jetbrains.django.refactoring;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.jetbrains.django.lang.template.ref.DjangoStaticFileReferenceSet;

import org.jetbrains.annotations.NotNull;

public class DjangoStaticPrefixRenameProcessor extends RenamePsiElementProcessor {

  @Override
  public boolean canProcessElement(@NotNull PsiElement element) {
    return element instanceof DjangoStaticFileReferenceSet.DjangoStaticPrefix;
  }

  @Override
  public boolean forcesShowPreview() {
    return true;
  }

  @Override
  public boolean isToSearchInComments(PsiElement element) {
    return false;
  }

  /**
   * The setter ignores the flag, so comment search stays off whatever the rename dialog requests.
   */
  @Override
  public void setToSearchInComments(PsiElement element, boolean enabled) {

  }

  @Override
  public boolean isToSearchForTextOccurrences(PsiElement element) {
    return false;
  }

  @Override
  public void setToSearchForTextOccurrences(PsiElement element, boolean enabled) {

  }

}
