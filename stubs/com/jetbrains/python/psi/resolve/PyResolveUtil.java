// Stand-in for the host's class: walks the names defined in scopes.
package com.jetbrains.python.psi.resolve;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFile;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyTargetExpression;

public class PyResolveUtil {
  /** Offers the processor the elements before the place, scope by scope up to the file, until it says stop. */
  public static void treeCrawlUp(com.intellij.psi.scope.PsiScopeProcessor processor, PsiElement place) {
    for (PsiElement scope = place; scope != null; scope = scope instanceof com.intellij.psi.PsiFile ? null : scope.getParent()) {
      for (PsiElement e = scope.getPrevSibling(); e != null; e = e.getPrevSibling()) {
        if (!processor.execute(e, com.intellij.psi.ResolveState.initial())) return;
      }
    }
  }

  /** Gives the processor the parameters and assigned names of the function's own scope (nested functions left out); for another scope, as below. */
  public static void scopeCrawlUp(CompletionVariantsProcessor processor, ScopeOwner scopeOwner, String name, PsiElement roof) {
    if (!(scopeOwner instanceof PyFunction)) {
      scopeCrawlUp((ResolveProcessor)processor, (PsiElement)scopeOwner, name, roof);
      return;
    }
    PyFunction function = (PyFunction)scopeOwner;
    for (PyParameter parameter : function.getParameterList().getParameters()) processor.execute(parameter);
    for (PyTargetExpression target : PsiTreeUtil.findChildrenOfType(function.getStatementList(), PyTargetExpression.class)) {
      if (PsiTreeUtil.getParentOfType(target, PyFunction.class) == function && (name == null || name.equals(target.getName()))) {
        processor.execute(target);
      }
    }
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
