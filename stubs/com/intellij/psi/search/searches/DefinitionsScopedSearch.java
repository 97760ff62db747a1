// Stand-in for the host's class: finds the definitions of an element (its overriders) through the registered executors.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiElement;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;
import host.Launcher;

import org.jetbrains.annotations.NotNull;

public class DefinitionsScopedSearch {
  @NotNull
  @SuppressWarnings("unchecked")
  public static Query<PsiElement> search(@NotNull PsiElement definitionsOf) {
    return consumer -> {
      for (Object executor : Launcher.extensions("com.intellij.definitionsScopedSearch")) {
        if (!((QueryExecutor<PsiElement, PsiElement>)executor).execute(definitionsOf, consumer)) return false;
      }
      return true;
    };
  }
}
