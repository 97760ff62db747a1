// Stand-in for the host's class: the quick fix that opens the template folders' settings; no settings dialog here.
package com.jetbrains.python.templateLanguages;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;

public class ConfigureTemplateDirectoriesAction implements LocalQuickFix {
  @Override
  public String getName() {
    return "Configure template directories";
  }

  @Override
  public String getFamilyName() {
    return getName();
  }

  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
  }
}
