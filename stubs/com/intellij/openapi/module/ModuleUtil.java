// Stand-in for the host's class: finds the module a file belongs to.
package com.intellij.openapi.module;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleUtil {
  /** The module with a content root above the element's file; null for files outside every module. */
  @Nullable
  /** The project's modules of the type (all of them: every module here is a Python module). */
  @NotNull
  public static java.util.Collection<Module> getModulesOfType(@NotNull com.intellij.openapi.project.Project project, @NotNull ModuleType<?> type) {
    return java.util.Arrays.asList(ModuleManager.getInstance(project).getModules());
  }

  public static Module findModuleForPsiElement(@NotNull PsiElement element) {
    PsiFile file = InjectedLanguageManager.getInstance(element.getProject()).getTopLevelFile(element);
    if (file != null) file = file.getOriginalFile();
    VirtualFile virtualFile = element instanceof com.intellij.psi.PsiDirectory ? ((com.intellij.psi.PsiDirectory)element).getVirtualFile()
                              : file == null ? null : file.getVirtualFile();
    if (virtualFile == null) return null;
    for (Module module : ModuleManager.getInstance(element.getProject()).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        if (VfsUtilCore.getRelativePath(virtualFile, root, '/') != null) return module;
      }
    }
    return null;
  }

  /** The module with a content root above the file; null for files outside every module. */
  @Nullable
  public static Module findModuleForFile(@NotNull VirtualFile file, @NotNull com.intellij.openapi.project.Project project) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        if (VfsUtilCore.getRelativePath(file, root, '/') != null) return module;
      }
    }
    return null;
  }
}
