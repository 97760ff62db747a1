// Stand-in for the host's class: collects the definitions of one name during a scope walk.
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class ResolveProcessor {
  private final List<PsiElement> myResults = new ArrayList<PsiElement>();

  public ResolveProcessor(String name) {
  }

  public void add(PsiElement element) {
    myResults.add(element);
  }

  public List<PsiElement> getElements() {
    return myResults;
  }
}
