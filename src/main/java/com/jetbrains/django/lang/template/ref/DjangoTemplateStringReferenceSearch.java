/*
 * Extends reference searches for Python elements, directories and Django template files so that
 * their names are also found as text inside string literals. The search runs only when a Django
 * facet is present. It narrows a global scope to template-like file types, adding Python files
 * when the target is a template. It then registers a case-sensitive word search in string contexts
 * with the search optimizer.
 */
package com.jetbrains.django.lang.template.ref;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.lang.template.DjangoTemplateFileType;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;
import com.jetbrains.django.util.PythonUtil;
import com.jetbrains.python.PythonFileType;
import com.jetbrains.python.psi.PyElement;

import org.jetbrains.annotations.NotNull;

public class DjangoTemplateStringReferenceSearch extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {
  /**
   * File types searched when the target is a Python element or a directory.
   */
  private static final FileType[] templateFileTypes = new FileType[]{
    DjangoTemplateFileType.INSTANCE,
    StdFileTypes.XML,
    StdFileTypes.XHTML,
    HtmlFileType.INSTANCE,
  };
  /**
   * Used when the target is a template file, so that strings in Python files are searched as well
   * as in templates.
   */
  private static final FileType[] templateAndPythonFileTypes = new FileType[]{
    DjangoTemplateFileType.INSTANCE,
    StdFileTypes.XML,
    StdFileTypes.XHTML,
    HtmlFileType.INSTANCE,
    PythonFileType.INSTANCE
  };

  public DjangoTemplateStringReferenceSearch() {
    // Passing true makes the base class run processQuery inside a read action.
    super(true);
  }

  @Override
  public void processQuery(@NotNull ReferencesSearch.SearchParameters params, @NotNull Processor<PsiReference> consumer) {
    final PsiElement element = params.getElementToSearch();

    if (!DjangoFacet.isPresent(element)) return;
    if (!(element instanceof PyElement || element instanceof PsiDirectory || element instanceof DjangoTemplateFileImpl)) return;

    SearchScope scope = params.getEffectiveSearchScope();
    // Only a global scope is narrowed by file type; any other scope is used unchanged.
    if (scope instanceof GlobalSearchScope) {
      GlobalSearchScope globalScope = (GlobalSearchScope)scope;
      scope = GlobalSearchScope.getScopeRestrictedByFileTypes(
        globalScope,
        element instanceof DjangoTemplateFileImpl ? templateAndPythonFileTypes : templateFileTypes
      );
    }
    String stringToSearch = PythonUtil.computeElementNameForStringSearch(element);
    // A null or empty name gives nothing to search for, so no word search is registered.
    if (StringUtil.isEmpty(stringToSearch)) return;
    // The true argument makes the match case-sensitive, and the element is passed as the target
    // the found references must resolve to.
    params.getOptimizer().searchWord(stringToSearch, scope, UsageSearchContext.IN_STRINGS, true, element);
  }
}
