/*
 * Registers three reference providers: YAML key-value entries go to the script provider, and every
 * Python string literal goes to both the lazy handler and the handler method providers. The
 * patterns match all elements of these types, so each provider does its own filtering.
 */
package com.jetbrains.appengine.ref;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class AppEngineReferenceContributor extends PsiReferenceContributor {
  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(YAMLKeyValue.class), new AppHandlerScriptReferenceProvider());
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(PyStringLiteralExpression.class), new AppEngineLazyHandlerReferenceProvider());
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(PyStringLiteralExpression.class), new AppEngineHandlerMethodReferenceProvider());
  }
}
