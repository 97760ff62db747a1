package com.jetbrains.python.templateLanguages;

import com.intellij.execution.ExecutionException;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.lang.Language;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.jetbrains.python.packaging.PyPackageManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyTemplatesUtil {
  private PyTemplatesUtil() {
  }

  /**
   * A warning when the chosen template language's package (the prefix plus the language's name in
   * lower case) is missing from the interpreter; null when there is nothing to warn of.
   */
  @Nullable
  public static ValidationResult checkInstalled(@Nullable Sdk sdk, @Nullable TemplateLanguagePanel panel, @NotNull String prefix) {
    if (sdk == null || panel == null) return null;
    String language = panel.getTemplateLanguage();
    if (language == null || "None".equals(language) || prefix.startsWith(language.toLowerCase())) return null;
    String name = prefix + language.toLowerCase();
    try {
      if (PyPackageManager.getInstance(sdk).findPackage(name, false) != null) return null;
    }
    catch (ExecutionException e) {
      return null;
    }
    return new ValidationResult(name + " will be installed on the selected interpreter");
  }

  /** The template data language of the element's file when its view provider is of the class; else null. */
  @Nullable
  public static Language getTemplateDataLanguage(@NotNull PsiElement element,
                                                 @NotNull Class<? extends TemplateLanguageFileViewProvider> viewProviderClass) {
    PsiFile file = element.getContainingFile();
    FileViewProvider viewProvider = file == null ? null : file.getViewProvider();
    return viewProviderClass.isInstance(viewProvider) ? ((TemplateLanguageFileViewProvider)viewProvider).getTemplateDataLanguage() : null;
  }
}
