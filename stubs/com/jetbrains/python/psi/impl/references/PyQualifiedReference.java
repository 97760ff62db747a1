// Stand-in for the host's class: the reference of a qualified name (a.b): the name in what the qualifier resolves to.
package com.jetbrains.python.psi.impl.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.jetbrains.python.psi.NameDefiner;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.impl.ResolveResultList;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class PyQualifiedReference extends PyReferenceImpl {
  public PyQualifiedReference(@NotNull PyQualifiedExpression element, @NotNull PyResolveContext context) {
    super(element, context);
  }

  @NotNull
  @Override
  protected List<RatedResolveResult> resolveInner() {
    ResolveResultList result = new ResolveResultList();
    PyExpression qualifier = myElement.getQualifier();
    PsiReference reference = qualifier == null ? null : qualifier.getReference();
    PsiElement target = reference == null ? null : reference.resolve();
    String name = myElement.getReferencedName();
    // Only a qualifier resolving to something that defines names is looked into; the host's class
    // also finds the member through the qualifier's type, such as a method of an instance.
    if (target instanceof NameDefiner && name != null) result.poke(((NameDefiner)target).getElementNamed(name), RatedResolveResult.RATE_NORMAL);
    return result;
  }

  /** The same reference, resolved in another context. */
  @NotNull
  protected PyQualifiedReference copyWithResolveContext(PyResolveContext context) {
    return new PyQualifiedReference(myElement, context);
  }
}
