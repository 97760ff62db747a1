/*
 * Widens the search scope of named expressions that sit inside a Jinja2 macro tag to the whole
 * project, so their usages in other templates can be found; every other element gets no extra
 * scope.
 */
package com.jetbrains.jinja2.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UseScopeEnlarger;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoNamedExpressionImpl;
import com.jetbrains.jinja2.tags.Jinja2MacroTag;

import org.jetbrains.annotations.NotNull;

public class Jinja2UseScopeEnlarger extends UseScopeEnlarger {
  @Override
  public SearchScope getAdditionalUseScope(@NotNull PsiElement element) {
    // Returning null adds no scope and leaves the element's normal use scope unchanged.
    if (!(element instanceof DjangoNamedExpressionImpl)) return null;
    Jinja2MacroTag macro = PsiTreeUtil.getParentOfType(element, Jinja2MacroTag.class);
    if (macro == null) return null;

    return ProjectScope.getProjectScope(element.getProject());
  }
}
