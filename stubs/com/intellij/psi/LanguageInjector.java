// Stand-in for the host's interface: says which languages to inject into a host element, and where.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface LanguageInjector {
  void getLanguagesToInject(@NotNull PsiLanguageInjectionHost host, @NotNull InjectedLanguagePlaces injectionPlacesRegistrar);
}
