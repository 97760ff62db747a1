// Stand-in for the host's class: finds the references to an element through the registered executors.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;
import host.Launcher;

import org.jetbrains.annotations.NotNull;

public class ReferencesSearch {
  public static class SearchParameters {
    private final PsiElement myElement;
    private final SearchScope myScope;
    private final SearchRequestCollector myOptimizer = new SearchRequestCollector();

    public SearchParameters(@NotNull PsiElement elementToSearch, @NotNull SearchScope scope, boolean ignoreAccessScope) {
      myElement = elementToSearch;
      myScope = scope;
    }

    @NotNull
    public PsiElement getElementToSearch() {
      return myElement;
    }

    @NotNull
    public SearchScope getEffectiveSearchScope() {
      return myScope;
    }

    @NotNull
    public SearchRequestCollector getOptimizer() {
      return myOptimizer;
    }
  }

  @NotNull
  public static Query<PsiReference> search(@NotNull PsiElement element) {
    return search(new SearchParameters(element, GlobalSearchScope.allScope(element.getProject()), false));
  }

  @NotNull
  public static Query<PsiReference> search(@NotNull PsiElement element, @NotNull SearchScope scope) {
    return search(new SearchParameters(element, scope, false));
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public static Query<PsiReference> search(@NotNull SearchParameters parameters) {
    return consumer -> {
      for (Object executor : Launcher.extensions("com.intellij.referencesSearch")) {
        if (!((QueryExecutor<PsiReference, SearchParameters>)executor).execute(parameters, consumer)) return false;
      }
      return true;
    };
  }
}
