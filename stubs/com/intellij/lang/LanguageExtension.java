// Stand-in for the host's class: the extensions registered at one point for a language.
package com.intellij.lang;

import host.Launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LanguageExtension<T> {
  private final String myPointName;

  public LanguageExtension(@NotNull String pointName) {
    myPointName = pointName;
  }

  /** The first instance registered at this point with the language's id. */
  @Nullable
  @SuppressWarnings("unchecked")
  public T forLanguage(@NotNull Language language) {
    for (Launcher.Extension extension : Launcher.forLanguage(myPointName, language)) {
      return (T)extension.instance;
    }
    return null;
  }
}
