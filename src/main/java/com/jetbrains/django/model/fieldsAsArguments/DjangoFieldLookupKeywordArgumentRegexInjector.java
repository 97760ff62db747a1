/*
 * Injects the Python regular-expression language into a string literal passed as a keyword
 * argument to a Django query call whose keyword uses a regex lookup, such as
 * filter(name__regex=r'^a+'). The checks run from cheapest to most specific: the host must be a
 * string literal whose parent is a named keyword argument, a Django model API must exist for that
 * argument, and the enclosing call's callee must be a named reference. Finally the provider's
 * isArgumentMayBeRegex decides.
 */
package com.jetbrains.django.model.fieldsAsArguments;

import com.intellij.psi.InjectedLanguagePlaces;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.python.codeInsight.regexp.PythonRegexpLanguage;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyKeywordArgument;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyUtil;

import org.jetbrains.annotations.NotNull;

public final class DjangoFieldLookupKeywordArgumentRegexInjector implements LanguageInjector {


  @Override
  public void getLanguagesToInject(@NotNull PsiLanguageInjectionHost host, @NotNull InjectedLanguagePlaces injectionPlacesRegistrar) {
    if (!(host instanceof PyStringLiteralExpression)) return;
    PsiElement parent = host.getParent();
    if (!(parent instanceof PyKeywordArgument)) return;
    final PyKeywordArgument keywordArgument = (PyKeywordArgument)parent;
    final String keywordName = keywordArgument.getName();
    if (keywordName == null) return;
    // A null model API ends the check, so no regex is injected for this argument.
    if (DjangoModelApi.create(keywordArgument) == null) {
      return;
    }
    // The nearest enclosing call is the one whose argument list holds this keyword argument.
    final PyCallExpression callExpr = PsiTreeUtil.getParentOfType(keywordArgument, PyCallExpression.class);
    if (callExpr == null) return;
    PyReferenceExpression callee = PyUtil.as(callExpr.getCallee(), PyReferenceExpression.class);
    if (callee == null) return;
    String functionName = callee.getName();
    if (functionName == null) return;
    // Only the first value range is injected, so an implicitly concatenated literal gets regex
    // support in its first part alone.
    if (!DjangoFieldLookupKeywordArgumentProvider.isArgumentMayBeRegex(functionName, keywordArgument.getName())) return;
    // The range of the string's value, after any prefix and quote: for r'a+b' it covers a+b.
    injectionPlacesRegistrar.addPlace(PythonRegexpLanguage.INSTANCE, ((PyStringLiteralExpression)host).getStringValueTextRanges().get(0), null, null);
  }
}
