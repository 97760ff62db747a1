/*
 * Resolves a dotted name in a Chameleon template. When the qualifier resolves to an attribute
 * whose content is a repeat, the member name is looked up among that repeat's targets. If the
 * lookup does not apply or finds nothing, the plain Python qualified results are returned.
 * copyWithResolveContext keeps this subclass when the reference is rebuilt.
 */
package com.jetbrains.pyramid.templates.ref;

import com.google.common.collect.Lists;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.jetbrains.pyramid.templates.psi.ChameleonAttribute;
import com.jetbrains.pyramid.templates.psi.ChameleonPsiElement;
import com.jetbrains.pyramid.templates.psi.ChameleonRepeat;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.impl.references.PyQualifiedReference;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ChameleonQualifiedReference extends PyQualifiedReference {

  public ChameleonQualifiedReference(PyQualifiedExpression pyQualifiedExpression, PyResolveContext pyResolveContext) {
    super(pyQualifiedExpression, pyResolveContext);
  }

  @Override
  public PsiElement resolve() {
    final ResolveResult[] resolveResults = multiResolve(false);
    // Gives a target only when exactly one result exists, otherwise null.
    return resolveResults.length == 1 ? resolveResults[0].getElement() : null;
  }

  @NotNull
  @Override
  public ResolveResult[] multiResolve(boolean incompletion) {
    // The Python results are computed up front even when the repeat path answers, and they are
    // used only as a fallback.
    ResolveResult[] superResults = super.multiResolve(incompletion);
    final List<ResolveResult> result = Lists.newArrayList();
    final PyExpression qualifier = myElement.getQualifier();
    if (qualifier != null){
      final PsiReference reference = qualifier.getReference();
      if (reference != null){
        // The qualifier must resolve to a single target. If its reference is a
        // ChameleonExprReference, an ambiguous name yields null and the repeat lookup is skipped.
        final PsiElement resolve = reference.resolve();
        if (resolve instanceof ChameleonAttribute){
          final ChameleonPsiElement content = ((ChameleonAttribute)resolve).getContent();
          if (content instanceof ChameleonRepeat){
            final PsiElement namedElement = ((ChameleonRepeat)content).getElementNamed(myElement.getName());
            if (namedElement != null){
              //noinspection unchecked
              result.add(new RatedResolveResult(RatedResolveResult.RATE_NORMAL, namedElement));
            }
          }
        }
      }
    }
    // A repeat match and the Python results are never mixed: the fallback applies only when the
    // repeat lookup found nothing.
    if (result.isEmpty())
      Collections.addAll(result, superResults);
    return result.toArray(new ResolveResult[result.size()]);
  }

  @NotNull
  @Override
  protected PyQualifiedReference copyWithResolveContext(PyResolveContext pyResolveContext) {
    // Returns the same subclass, so copies made with a new resolve context keep the repeat lookup.
    return new ChameleonQualifiedReference(myElement, pyResolveContext);
  }
}
