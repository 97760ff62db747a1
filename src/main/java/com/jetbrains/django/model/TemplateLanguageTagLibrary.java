package com.jetbrains.django.model;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.python.psi.PyFunction;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

/**
 * What a template language (Django, Jinja2) knows of its tags and filters.
 */
public interface TemplateLanguageTagLibrary {
  Collection<String> getCoreTags();

  boolean isBlockTag(String tagName);

  /** Tags that may stand inside the given block tag (else, empty, ...). */
  String[] getInnerTags(String tagName);

  /** Name of the variable a for loop declares (forloop, loop). */
  String getForLoopIterator();

  String[] getForLoopAttributes();

  Collection<String> collectLoadedTags(PsiFile file);

  Collection<Pair<String, PyFunction>> collectLoadedFilters(PsiFile file);

  @Nullable
  PsiElement resolveTag(PsiFile file, String tagName);

  @Nullable
  PsiElement resolveFilter(PsiFile file, String filterName);
}
