// Stand-in for the host's class: the word searches a search asks the host for; kept as asked, and run by the search.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class SearchRequestCollector {
  /** One word search: the word, where, and the element whose references are wanted. */
  public static final class WordRequest {
    public final String word;
    public final SearchScope scope;
    public final PsiElement target;

    public WordRequest(String word, SearchScope scope, PsiElement target) {
      this.word = word;
      this.scope = scope;
      this.target = target;
    }
  }

  private final List<String> myWords = new ArrayList<String>();
  private final List<WordRequest> myRequests = new ArrayList<WordRequest>();

  public void searchWord(@NotNull String word, @NotNull SearchScope searchScope, short searchContext, boolean caseSensitive,
                         @NotNull PsiElement searchTarget) {
    myWords.add(word + " in context " + searchContext);
    myRequests.add(new WordRequest(word, searchScope, searchTarget));
  }

  /** The word searches asked for, each as "word in context N". */
  @NotNull
  public List<String> getSearchedWords() {
    return myWords;
  }

  @NotNull
  public List<WordRequest> getWordRequests() {
    return myRequests;
  }
}
