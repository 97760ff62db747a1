// Stand-in for the host's class: which files are in the project's content, and under which content root.
package com.intellij.openapi.roots;

import org.jetbrains.annotations.NotNull;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

/**
 * Every file under a content root counts as content here, while the host leaves excluded and
 * ignored files out.
 */
public class ProjectFileIndex {
  private final Project myProject;

  ProjectFileIndex(Project project) {
    myProject = project;
  }

  @Nullable
  public VirtualFile getContentRootForFile(VirtualFile file) {
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        if (VfsUtilCore.isAncestor(root, file, false)) return root;
      }
    }
    return null;
  }

  public boolean isInContent(VirtualFile file) {
    return getContentRootForFile(file) != null;
  }
}
