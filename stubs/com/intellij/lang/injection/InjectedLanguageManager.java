// Stand-in for the host's class: links injected text to its host; no language injector is registered here.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InjectedLanguageManager {
  private static final InjectedLanguageManager ourInstance = new InjectedLanguageManager();

  public static InjectedLanguageManager getInstance(Project project) {
    return ourInstance;
  }

  /** The element holding the injected text the element is in; null, as nothing is injected. */
  @Nullable
  public PsiLanguageInjectionHost getInjectionHost(@NotNull PsiElement element) {
    return null;
  }

  /** The file outside all injections; the element's own file, as nothing is injected. */
  public PsiFile getTopLevelFile(@NotNull PsiElement element) {
    return element.getContainingFile();
  }
}
