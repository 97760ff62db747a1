// Stand-in for the host's class: makes a new Python project from the settings of its wizard panel.
package com.jetbrains.python.newProject;

import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.io.File;

public abstract class PythonProjectGenerator<T> {
  @NotNull
  public abstract String getName();

  @Nullable
  public Icon getLogo() {
    return null;
  }

  @Nullable
  public T showGenerationSettings(VirtualFile baseDir) {
    return null;
  }

  @Nullable
  public JComponent getSettingsPanel(File baseDir) {
    return null;
  }

  public T getProjectSettings() {
    return null;
  }

  public abstract void generateProject(@NotNull Project project, @NotNull VirtualFile baseDir, @Nullable T settings, @NotNull Module module);

  @NotNull
  public ValidationResult validate(@NotNull String baseDirPath) {
    return ValidationResult.OK;
  }

  @Nullable
  public ValidationResult warningValidation(@Nullable Sdk sdk) {
    return null;
  }

  public void locationChanged(@NotNull String newLocation) {
  }

  /** Tells the wizard to check the settings again. */
  protected void fireStateChanged() {
  }
}
