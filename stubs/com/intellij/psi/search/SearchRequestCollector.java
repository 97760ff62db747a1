// Stand-in for the host's class: the word searches a search asks the host for; kept as asked, and run by the search.
package com.intellij.psi.search;

import com.intellij.openapi.util.Trinity;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class SearchRequestCollector {
  private final List<Trinity<String, SearchScope, PsiElement>> myRequests = new ArrayList<Trinity<String, SearchScope, PsiElement>>();

  public void searchWord(@NotNull String word, @NotNull SearchScope searchScope, short searchContext, boolean caseSensitive,
                         @NotNull PsiElement searchTarget) {
    myRequests.add(Trinity.create(word, searchScope, searchTarget));
  }

  /** The word searches asked for: word, scope and the element whose references are wanted. */
  @NotNull
  public List<Trinity<String, SearchScope, PsiElement>> getWordRequests() {
    return myRequests;
  }
}
