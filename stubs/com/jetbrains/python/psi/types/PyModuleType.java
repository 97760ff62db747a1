// Stand-in for the host's class: the type of a module; its completion variants are the module's top-level names.
package com.jetbrains.python.psi.types;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFile;

import java.util.ArrayList;
import java.util.List;

public class PyModuleType {
  private final PyFile myModule;

  public PyModuleType(PyFile module) {
    myModule = module;
  }

  public List<LookupElement> getCompletionVariantsAsLookupElements(PsiElement location, ProcessingContext context, boolean wantAllSubmodules,
                                                                   boolean suppressParentheses) {
    List<LookupElement> result = new ArrayList<>();
    for (PyElement element : myModule.iterateNames()) {
      if (element.getName() != null) result.add(LookupElementBuilder.create(element, element.getName()));
    }
    return result;
  }
}
