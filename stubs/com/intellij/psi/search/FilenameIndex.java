// Stand-in for the host's class: files by name; here found by walking the project's folder.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The scope argument is ignored here, unlike the host, whose index returns only files the scope
 * contains.
 */
public class FilenameIndex {
  @NotNull
  public static java.util.Collection<PsiFile> getFilesByName(@NotNull Project project, @NotNull String name, @NotNull GlobalSearchScope scope) {
    List<PsiFile> result = new ArrayList<PsiFile>();
    VirtualFile baseDir = project.getBaseDir();
    for (VirtualFile file : baseDir == null ? new ArrayList<VirtualFile>() : VfsUtil.collectChildrenRecursively(baseDir)) {
      PsiFile psiFile = file.getName().equals(name) ? PsiManager.getInstance(project).findFile(file) : null;
      if (psiFile != null) result.add(psiFile);
    }
    return result;
  }
}
