/*
 * Resolves qualified names in web2py templates by Python's qualified-reference rules, returning a
 * single target only when resolution is unambiguous.
 */
package com.jetbrains.web2py.templates.ref;

import com.google.common.collect.Lists;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.impl.references.PyQualifiedReference;
import com.jetbrains.python.psi.resolve.PyResolveContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Web2PyQualifiedReference extends PyQualifiedReference {
  public Web2PyQualifiedReference(PyQualifiedExpression element, PyResolveContext context) {
    super(element, context);
  }

  @Override
  public PsiElement resolve() {
    final ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }

  @Override
  @NotNull
  public ResolveResult[] multiResolve(boolean b) {
    // Returns the inherited results unchanged, copied into a new array.
    final List<ResolveResult> list = Lists.newArrayList(super.multiResolve(b));
    return list.toArray(new ResolveResult[list.size()]);
  }

  @NotNull
  @Override
  protected PyQualifiedReference copyWithResolveContext(PyResolveContext context) {
    // Copies made with another resolve context keep this subclass and its single-target resolve
    // rule.
    return new Web2PyQualifiedReference(myElement, context);
  }
}
