// Stand-in for the host's class: finds the module a file or element belongs to.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleUtilCore {
  @Nullable
  public static Module findModuleForPsiElement(@NotNull PsiElement element) {
    return ModuleUtil.findModuleForPsiElement(element);
  }

  /** The module with a content root above the file. */
  @Nullable
  public static Module findModuleForFile(@NotNull VirtualFile file, @NotNull Project project) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        if (VfsUtilCore.getRelativePath(file, root, '/') != null) return module;
      }
    }
    return null;
  }
}
