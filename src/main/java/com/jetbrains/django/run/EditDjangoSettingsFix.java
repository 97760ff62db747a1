package com.jetbrains.django.run;

import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.jetbrains.django.DjangoModulesConfigurable;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix of a run configuration error: opens the Django support settings.
 */
public class EditDjangoSettingsFix implements Runnable {
  @NotNull
  private final Project project;

  public EditDjangoSettingsFix(@NotNull final Project project) {
    this.project = project;
  }

  @Override
  public void run() {
    ShowSettingsUtil.getInstance().editConfigurable(project, new DjangoModulesConfigurable(project));
  }
}
