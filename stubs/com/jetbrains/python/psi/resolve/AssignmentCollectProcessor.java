// Stand-in for the host's class: collects the assignments to a dotted name in the scopes walked.
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.PyExpression;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class AssignmentCollectProcessor implements PsiScopeProcessor {
  private final List<PyExpression> myResult = new ArrayList<PyExpression>();

  public AssignmentCollectProcessor(@NotNull QualifiedName qualifier) {
  }

  @Override
  public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
    return true;
  }

  @NotNull
  public List<PyExpression> getResult() {
    return myResult;
  }
}
