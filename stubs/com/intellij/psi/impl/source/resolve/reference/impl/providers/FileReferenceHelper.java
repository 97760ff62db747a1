// Stand-in for the host's class: an extension that gives file references their roots and contexts.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.Collections;

public abstract class FileReferenceHelper {
  @NotNull
  public Collection<PsiFileSystemItem> getContexts(Project project, @NotNull VirtualFile file) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<PsiFileSystemItem> getRoots(@NotNull Module module) {
    return Collections.emptyList();
  }

  public abstract boolean isMine(Project project, @NotNull VirtualFile file);
}
