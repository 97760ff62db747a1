// Stand-in for the host's class: resolve helpers; the stand-in's Python model has no scopes to walk.
package com.jetbrains.python.psi.resolve;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFile;

import com.intellij.psi.PsiElement;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyResolveUtil {
  /** Gives the processor the declarations of the scopes around the element; none here. */
  public static void treeCrawlUp(@NotNull PsiScopeProcessor processor, @Nullable PsiElement element) {
  }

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
