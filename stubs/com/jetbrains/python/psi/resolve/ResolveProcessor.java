// Stand-in for the host's class: collects the definitions of one name during a scope walk.
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class ResolveProcessor {
  private final String myName;
  private final List<PsiElement> myResults = new ArrayList<PsiElement>();

  public ResolveProcessor(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public void add(PsiElement element) {
    myResults.add(element);
  }

  public List<PsiElement> getElements() {
    return myResults;
  }
}
