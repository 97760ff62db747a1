// Stand-in for the host's interface: takes the places a language injector names.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InjectedLanguagePlaces {
  /** The language's text is the host's text in the range (relative to the host), between prefix and suffix. */
  void addPlace(@NotNull Language language, @NotNull TextRange rangeInsideHost, @Nullable String prefix, @Nullable String suffix);
}
