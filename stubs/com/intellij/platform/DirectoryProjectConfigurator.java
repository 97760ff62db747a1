// Stand-in for the host's interface: configures a project opened from a directory.
package com.intellij.platform;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface DirectoryProjectConfigurator {
  void configureProject(Project project, @NotNull VirtualFile baseDir, Ref<Module> moduleRef);
}
