// Stand-in for the host's class: collects the names in scope as completion items.
package com.jetbrains.python.psi.resolve;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyElement;

import java.util.ArrayList;
import java.util.List;

public class CompletionVariantsProcessor {
  private final Condition<PsiElement> myNodeFilter;
  private final List<LookupElement> myResult = new ArrayList<>();

  public CompletionVariantsProcessor(PsiElement context, Condition<PsiElement> nodeFilter, Condition<String> nameFilter) {
    myNodeFilter = nodeFilter;
  }

  /** Takes a named element in scope; true to go on. */
  public boolean execute(PsiElement element) {
    String name = element instanceof PyElement ? ((PyElement)element).getName() : null;
    if (name != null && (myNodeFilter == null || myNodeFilter.value(element))) myResult.add(LookupElementBuilder.create(element, name));
    return true;
  }

  public List<LookupElement> getResultList() {
    return myResult;
  }
}
