/*
 * Injects the regular-expression language into string literals that form URL patterns in Django
 * projects. A string qualifies when it is the first argument of a URL call found by DjangoPsiUtil.
 * Inside a urlpatterns assignment, it also qualifies as the first element of its enclosing tuple
 * or as the first argument of a URL call. injectRegexp registers the injection only when the
 * literal's value spans a single text range.
 */
package com.jetbrains.django.codeInsight;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.InjectedLanguagePlaces;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.ref.ViewMethodReferenceProvider;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTupleExpression;
import com.jetbrains.python.psi.impl.PyPsiUtils;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.List;

import org.intellij.lang.regexp.RegExpLanguage;
import org.jetbrains.annotations.NotNull;

public class DjangoRegexpInjector implements LanguageInjector {
  @Override
  public void getLanguagesToInject(@NotNull PsiLanguageInjectionHost host, @NotNull InjectedLanguagePlaces injectionPlacesRegistrar) {
    if (!(host instanceof PyStringLiteralExpression)) return;
    if (!DjangoFacet.isPresent(host)) return;
    final TypeEvalContext context = TypeEvalContext.codeAnalysis(host.getProject(), host.getContainingFile());
    final PyCallExpression call = DjangoPsiUtil.getUrlCall(host, context);
    // -1 stands for no URL call, so it can never match the index 0 test below.
    final int index = call != null ? PyPsiUtils.findArgumentIndex(call, host) : -1;
    if (index == 0) {
      injectRegexp(host, injectionPlacesRegistrar);
      return;
    }

    if (!ViewMethodReferenceProvider.isInUrlPatternsAssignment(host)) return;
    PyTupleExpression tuple = PsiTreeUtil.getParentOfType(host, PyTupleExpression.class);
    // Covers tuple-style patterns such as ('^articles/$', view): only the first element gets the
    // regexp.
    if (tuple != null && host == tuple.getElements()[0]) {
      injectRegexp(host, injectionPlacesRegistrar);
      return;
    }
    PyCallExpression urlCall = DjangoPsiUtil.getUrlCall(host, context);
    if (urlCall == null)
      return;
    int argIndex = PyPsiUtils.findArgumentIndex(urlCall, host);
    if (argIndex == 0) {
      injectRegexp(host, injectionPlacesRegistrar);
    }
  }

  private static void injectRegexp(PsiLanguageInjectionHost host, InjectedLanguagePlaces injectionPlacesRegistrar) {
    final List<TextRange> textRanges = ((PyStringLiteralExpression)host).getStringValueTextRanges();
    // A literal built from several parts, such as implicitly concatenated strings 'a' 'b', has
    // several ranges and gets no injection.
    if (textRanges.size() == 1) {
      injectionPlacesRegistrar.addPlace(RegExpLanguage.INSTANCE, textRanges.get(0), null, null);
    }
  }
}
