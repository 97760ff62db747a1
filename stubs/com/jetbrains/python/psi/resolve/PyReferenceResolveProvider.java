// Stand-in for the host's interface: an extension that adds results when a Python name is resolved.
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyQualifiedExpression;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface PyReferenceResolveProvider {
  @NotNull
  List<RatedResolveResult> resolveName(@NotNull PyQualifiedExpression element, @NotNull List<PsiElement> additionalDefiners);
}
