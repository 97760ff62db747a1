// Stand-in for the host's interface: a reference that says how to report it when it does not resolve.
package com.jetbrains.python.psi;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiReference;
import com.jetbrains.python.psi.types.TypeEvalContext;

public interface PsiReferenceEx extends PsiReference {
  HighlightSeverity getUnresolvedHighlightSeverity(TypeEvalContext context);

  String getUnresolvedDescription();
}
