// Stand-in for the host's interface: quick fixes for a reference that does not resolve.
package com.jetbrains.python.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.PsiReference;
import com.intellij.util.Consumer;

public interface PyUnresolvedReferenceQuickFixProvider {
  void registerQuickFixes(PsiReference reference, Consumer<LocalQuickFix> consumer);
}
