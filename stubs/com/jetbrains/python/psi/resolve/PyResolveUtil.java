// Stand-in for the host's class: walks the scopes up from an element; here the top-level names of a Python file.
package com.jetbrains.python.psi.resolve;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFile;
import org.jetbrains.annotations.Nullable;

public class PyResolveUtil {
  /** Gives the processor the names the file defines (the one named, or all when the name is null). */
  public static void scopeCrawlUp(ResolveProcessor processor, PsiElement scopeOwner, @Nullable String name, @Nullable PsiElement roof) {
    if (!(scopeOwner instanceof PyFile)) return;
    PyFile file = (PyFile)scopeOwner;
    if (name != null) {
      PsiElement element = file.getElementNamed(name);
      if (element != null) processor.add(element);
      return;
    }
    for (PyElement element : file.iterateNames()) {
      processor.add(element);
      if (processor instanceof CompletionVariantsProcessor && element.getName() != null) {
        ((CompletionVariantsProcessor)processor).addVariant(LookupElementBuilder.create(element, element.getName()));
      }
    }
  }
}
