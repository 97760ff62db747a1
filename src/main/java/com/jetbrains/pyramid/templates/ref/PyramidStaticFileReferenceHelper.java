/*
 * Decides where file paths written in Chameleon templates are resolved. isMine claims a file only
 * when its PSI file is a ChameleonFile. getContexts offers the file's own directory, followed by
 * the project base directory.
 */
package com.jetbrains.pyramid.templates.ref;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.jetbrains.pyramid.templates.psi.ChameleonFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PyramidStaticFileReferenceHelper extends FileReferenceHelper {
  @Override
  @NotNull
  public Collection<PsiFileSystemItem> getContexts(final Project project, @NotNull final VirtualFile file) {
    final Module module = ModuleUtilCore.findModuleForFile(file, project);
    // Files outside any module get no contexts at all, not even the base directory.
    if (module == null)
      return Collections.emptyList();
    final List<PsiFileSystemItem> result = new ArrayList<PsiFileSystemItem>();
    final VirtualFile parent = file.getParent();
    final PsiManager psiManager = PsiManager.getInstance(project);
    // The template's directory is added before the base directory. Either one is skipped when it
    // has no PSI directory, so the list holds zero to two entries.
    if (parent != null) {
      final PsiDirectory psiDirectory = psiManager.findDirectory(parent);
      if (psiDirectory != null)
        result.add(psiDirectory);
    }
    final PsiDirectory psiDirectory = psiManager
      .findDirectory(project.getBaseDir());
    if (psiDirectory != null)
      result.add(psiDirectory);
    return result;
  }

  @Override
  public boolean isMine(@NotNull final Project project, @NotNull final VirtualFile vFile) {
    final PsiManager instance = PsiManager.getInstance(project);
    final PsiFile file = instance.findFile(vFile);
    // A file with no PSI file gives null, which fails instanceof, so it is not claimed.
    return (file instanceof ChameleonFile);
  }
}
