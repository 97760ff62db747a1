/*
 * Gives a directory the template-root icon when it is one of the template folders configured for
 * its module; non-directories, elements outside any module and other folders get null.
 */
package com.jetbrains.python.templateLanguages;

import com.intellij.ide.IconProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import icons.PythonIcons;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class PyTemplateRootIconProvider extends IconProvider {

  @Override
  public Icon getIcon(@NotNull PsiElement element, int flags) {
    if (element instanceof PsiDirectory) {
      final VirtualFile vFile = ((PsiDirectory)element).getVirtualFile();
      final Module module = ModuleUtilCore.findModuleForPsiElement(element);
      if (module == null) {
        return null;
      }
      final TemplatesService templatesService = TemplatesService.getInstance(module);
      final List<VirtualFile> templateRoots = templatesService.getTemplateFolders();
      // The directory must equal a configured folder exactly, so subdirectories of a template
      // folder get no icon.
      if (templateRoots.contains(vFile)) {
        return PythonIcons.Python.TemplateRoot;
      }
    }
    return null;
  }
}
