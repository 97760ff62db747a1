// Stand-in for the host's interface: tells which language to inject into a host element.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface LanguageInjector {
  void getLanguagesToInject(PsiLanguageInjectionHost host, InjectedLanguagePlaces injectionPlacesRegistrar);
}
