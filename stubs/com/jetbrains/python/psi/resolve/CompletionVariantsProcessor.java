// Stand-in for the host's class: collects the names visible during a scope walk, as lookup items.
package com.jetbrains.python.psi.resolve;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class CompletionVariantsProcessor extends ResolveProcessor {
  private final List<LookupElement> myResults = new ArrayList<LookupElement>();

  public CompletionVariantsProcessor(PsiElement context) {
    super(null);
  }

  public void addVariant(LookupElement variant) {
    myResults.add(variant);
  }

  public List<LookupElement> getResultList() {
    return myResults;
  }
}
