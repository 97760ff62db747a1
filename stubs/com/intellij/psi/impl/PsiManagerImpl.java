// Stand-in for the host's class: the PSI manager, with its cache of parsed files.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.file.impl.FileManager;
import org.jetbrains.annotations.NotNull;

public class PsiManagerImpl extends PsiManagerEx {
  public PsiManagerImpl(@NotNull Project project) {
    super(project);
  }

  @NotNull
  public FileManager getFileManager() {
    return new FileManager(myFiles, this);
  }
}
