// Stand-in for the host's class: walks the names defined in scopes.
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyTargetExpression;

public class PyResolveUtil {
  /** Gives the processor the parameters and assigned names of the function's own scope (nested functions left out). */
  public static void scopeCrawlUp(CompletionVariantsProcessor processor, ScopeOwner scopeOwner, String name, PsiElement roof) {
    if (!(scopeOwner instanceof PyFunction)) return;
    PyFunction function = (PyFunction)scopeOwner;
    for (PyParameter parameter : function.getParameterList().getParameters()) processor.execute(parameter);
    for (PyTargetExpression target : PsiTreeUtil.findChildrenOfType(function.getStatementList(), PyTargetExpression.class)) {
      if (PsiTreeUtil.getParentOfType(target, PyFunction.class) == function && (name == null || name.equals(target.getName()))) {
        processor.execute(target);
      }
    }
  }

  /** Gives the processor the declarations of the scopes around the element; the stand-in walks none. */
  public static void treeCrawlUp(PsiScopeProcessor processor, PsiElement element) {
  }
}
