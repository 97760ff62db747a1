// Stand-in for the host's class: the PSI manager with its file manager.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.file.impl.FileManager;

import org.jetbrains.annotations.NotNull;

public abstract class PsiManagerEx extends PsiManager {
  protected PsiManagerEx(@NotNull Project project) {
    super(project);
  }

  @NotNull
  public static PsiManagerEx getInstanceEx(@NotNull Project project) {
    return (PsiManagerEx)getInstance(project);
  }

  @NotNull
  public abstract FileManager getFileManager();
}
