/*
 * Supplies the variables a Django template can use for completion by finding the view code that
 * refers to the template and gathering the template variables each one passes. The result is
 * cached per file and dropped on any PSI modification.
 */
package com.jetbrains.django.model;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiCacheKey;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.Function;
import com.jetbrains.django.model.viewManagemenet.ViewManagementFacade;
import com.jetbrains.python.psi.types.TypeEvalContext;
import com.jetbrains.python.templateLanguages.TemplateContextProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class DjangoTemplateContextProvider implements TemplateContextProvider, Function<PsiFile, Collection<LookupElement>> {
  /**
   * This instance is the cache's compute function, so fun runs only when the file has no valid
   * cached value.
   */
  private final PsiCacheKey<Collection<LookupElement>, PsiFile> cache =
    PsiCacheKey.create(DjangoTemplateContextProvider.class.getName(), this, PsiModificationTracker.MODIFICATION_COUNT);

  @Override
  @Nullable
  public Collection<LookupElement> getTemplateContext(PsiFile file) {
    return cache.getValue(file);
  }

  @Override
  public Collection<LookupElement> fun(PsiFile file) {
    final Set<NavigatablePsiElement> refs = DjangoTemplateManager.getTemplateReferences(file, null, TypeEvalContext.codeAnalysis(file.getProject(), file.getContainingFile()));
    // A template that no view refers to yields null rather than an empty list.
    if (refs.isEmpty()) return null;
    Collection<LookupElement> variables = new ArrayList<LookupElement>();
    for (NavigatablePsiElement element : refs) {
      variables.addAll(ViewManagementFacade.getTemplateVariables(element));
    }
    return variables;
  }
}
