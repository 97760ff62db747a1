// Stand-in for the host's class: the registered language substitutors.
package com.intellij.psi;

import com.intellij.lang.Language;
import host.Launcher;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class LanguageSubstitutors {
  public static final LanguageSubstitutors INSTANCE = new LanguageSubstitutors();

  /** The substitutors registered for the language. */
  @NotNull
  public List<LanguageSubstitutor> forKey(@NotNull Language language) {
    List<LanguageSubstitutor> result = new ArrayList<LanguageSubstitutor>();
    for (Launcher.Extension extension : Launcher.forLanguage("com.intellij.lang.substitutor", language)) {
      result.add((LanguageSubstitutor)extension.instance);
    }
    return result;
  }
}
