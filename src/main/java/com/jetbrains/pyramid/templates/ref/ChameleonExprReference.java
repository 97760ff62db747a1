/*
 * Resolves an unqualified name in a Chameleon template. It starts from the normal Python results
 * and appends template-specific targets for two names. For "repeat" it adds the nearest earlier
 * sibling attribute whose content is a repeat. For "request" it adds the request parameter of each
 * function that holds a renderer string for this file.
 */
package com.jetbrains.pyramid.templates.ref;

import com.google.common.collect.Lists;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.pyramid.annotator.PyramidTemplateLineMarkerProvider;
import com.jetbrains.pyramid.templates.psi.ChameleonAttribute;
import com.jetbrains.pyramid.templates.psi.ChameleonPsiElement;
import com.jetbrains.pyramid.templates.psi.ChameleonRepeat;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyNamedParameter;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.impl.references.PyReferenceImpl;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ChameleonExprReference extends PyReferenceImpl {

  public ChameleonExprReference(PyQualifiedExpression pyQualifiedExpression, PyResolveContext pyResolveContext) {
    super(pyQualifiedExpression, pyResolveContext);
  }

  @Override
  public PsiElement resolve() {
    final ResolveResult[] resolveResults = multiResolve(false);
    // With zero results or several, such as a Python match plus a repeat attribute, this returns
    // null and callers must use multiResolve.
    return resolveResults.length == 1 ? resolveResults[0].getElement() : null;
  }

  @NotNull
  @Override
  public ResolveResult[] multiResolve(boolean b) {
    // Python results come first and template targets are appended after them, so the extras add to
    // the base results and never replace them.
    ResolveResult[] superResults = super.multiResolve(b);
    final List<ResolveResult> result = Lists.newArrayList(superResults);
    final String text = myElement.getText();
    // The match is on the element's whole text, so only a bare repeat or request triggers the
    // extra targets.
    if ("repeat".equals(text)) {
      final ChameleonAttribute attr = PsiTreeUtil.getParentOfType(
        myElement,
        ChameleonAttribute.class
      );
      if (attr != null) {
        ChameleonAttribute prevAttr = PsiTreeUtil.getPrevSiblingOfType(attr, ChameleonAttribute.class);
        // Walks backward from the enclosing attribute. The break keeps only the closest repeat, so
        // at most one attribute is added.
        while (prevAttr != null) {
          final ChameleonPsiElement content = prevAttr.getContent();
          if (content instanceof ChameleonRepeat) {
            //noinspection unchecked
            result.add(new RatedResolveResult(RatedResolveResult.RATE_NORMAL, prevAttr));
            break;
          }
          prevAttr = PsiTreeUtil.getPrevSiblingOfType(prevAttr, ChameleonAttribute.class);
        }
      }
    }
    else if ("request".equals(text)) {
      // Each renderer literal inside a function with a request parameter adds one result. Literals
      // outside any function, or in functions without that parameter, add nothing.
      for (PyStringLiteralExpression expr : PyramidTemplateLineMarkerProvider.getRenderers(myElement.getContainingFile())) {
        final PyFunction fun = PsiTreeUtil.getParentOfType(expr, PyFunction.class);
        if (fun != null) {
          final PyNamedParameter requestParam = fun.getParameterList().findParameterByName("request");
          if (requestParam != null) {
            //noinspection unchecked
            result.add(new RatedResolveResult(RatedResolveResult.RATE_NORMAL, requestParam));
          }
        }
      }
    }
    return result.toArray(new ResolveResult[result.size()]);
  }
}
