// Stand-in for the host's class: collects the names visible during a scope walk, as lookup items.
package com.jetbrains.python.psi.resolve;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.Condition;
import com.jetbrains.python.psi.PyElement;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class CompletionVariantsProcessor extends ResolveProcessor {
  private final List<LookupElement> myResults = new ArrayList<LookupElement>();

  private final Condition<PsiElement> myNodeFilter;

  public CompletionVariantsProcessor(PsiElement context) {
    this(context, null, null);
  }

  public CompletionVariantsProcessor(PsiElement context, Condition<PsiElement> nodeFilter, Condition<String> nameFilter) {
    super(null);
    myNodeFilter = nodeFilter;
  }

  public void addVariant(LookupElement variant) {
    myResults.add(variant);
  }

  public List<LookupElement> getResultList() {
    return myResults;
  }

  /** Takes a named element in scope; true to go on. */
  public boolean execute(PsiElement element) {
    String name = element instanceof PyElement ? ((PyElement)element).getName() : null;
    if (name != null && (myNodeFilter == null || myNodeFilter.value(element))) myResults.add(LookupElementBuilder.create(element, name));
    return true;
  }
}
