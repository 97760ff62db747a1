// Stand-in for the host's class: gives file references the folders to look in, for the files it handles.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.module.Module;
import java.util.Collections;

import com.intellij.psi.PsiManager;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * Gives the folders that a file's references start from, for the files it claims; by default a
 * module has no roots.
 */
public abstract class FileReferenceHelper {
  @NotNull
  public abstract Collection<PsiFileSystemItem> getContexts(Project project, @NotNull VirtualFile file);

  public abstract boolean isMine(@NotNull Project project, @NotNull VirtualFile file);

  public static PsiFileSystemItem getPsiFileSystemItem(PsiManager manager, VirtualFile file) {
    return file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
  }


  @NotNull
  public Collection<PsiFileSystemItem> getRoots(@NotNull Module module) {
    return Collections.emptyList();
  }
}
