// Stand-in for the host's class: the reference of a name in an import: the module (or name) it imports.
package com.jetbrains.python.psi.impl.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.impl.PyReferenceExpressionImpl;
import com.jetbrains.python.psi.impl.ResolveResultList;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;
import com.jetbrains.python.psi.resolve.RatedResolveResult;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class PyImportReference extends PyReferenceImpl {
  public PyImportReference(@NotNull PyReferenceExpressionImpl element, @NotNull PyResolveContext context) {
    super(element, context);
  }

  @NotNull
  public static PyImportReference forElement(@NotNull PyReferenceExpressionImpl expression, @NotNull PsiElement importParent,
                                             @NotNull PyResolveContext context) {
    return new PyImportReference(expression, context);
  }

  @NotNull
  @Override
  protected List<RatedResolveResult> resolveInner() {
    ResolveResultList result = new ResolveResultList();
    // Only the first module found for the whole dotted text is given, at the normal rate; the
    // host's reference can give several results.
    result.poke(new QualifiedNameResolverImpl(QualifiedName.fromDottedString(myElement.getText())).fromElement(myElement).firstResult(),
                RatedResolveResult.RATE_NORMAL);
    return result;
  }
}
