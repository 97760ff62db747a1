// Stand-in for the host's class: a module of a project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Module extends UserDataHolderBase {
  private final Project myProject;

  public Module(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  /** The module file, .idea/PROJECT-NAME.iml in the project folder; null when there is none. */
  @Nullable
  public VirtualFile getModuleFile() {
    VirtualFile baseDir = myProject.getBaseDir();
    return baseDir == null ? null : baseDir.findFileByRelativePath(".idea/" + myProject.getName() + ".iml");
  }

  @NotNull
  public String getName() {
    return myProject.getName();
  }

  /** Whether the module is disposed: never in the stand-in. */
  @NotNull
  public com.intellij.openapi.util.Condition<?> getDisposed() {
    return o -> false;
  }
}
