// Stand-in for the host's class: the word searches a search asks the host for; kept as asked.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class SearchRequestCollector {
  private final List<String> myWords = new ArrayList<String>();

  public void searchWord(@NotNull String word, @NotNull SearchScope searchScope, short searchContext, boolean caseSensitive,
                         @NotNull PsiElement searchTarget) {
    myWords.add(word + " in context " + searchContext);
  }

  /** The word searches asked for, each as "word in context N". */
  @NotNull
  public List<String> getSearchedWords() {
    return myWords;
  }
}
