package com.jetbrains.python.templateLanguages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

public class TemplateLanguageConfigurable {
  private TemplateLanguageConfigurable() {
  }

  /** After a change of template language, templates are parsed again (in their new language) when next read. */
  public static void reparseTemplateFiles(@NotNull Project project) {
    PsiManager.getInstance(project).dropPsiCaches();
  }
}
