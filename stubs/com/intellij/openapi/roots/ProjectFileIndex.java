// Stand-in for the host's class: which files belong to the project.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

public class ProjectFileIndex {
  private final Project myProject;

  ProjectFileIndex(Project project) {
    myProject = project;
  }

  /** Whether the file is under the project's folder. */
  public boolean isInContent(VirtualFile file) {
    VirtualFile base = myProject.getBaseDir();
    return base != null && VfsUtilCore.isAncestor(base, file, false);
  }
}
