/*
 * Adds a folder typed by the user to the template folders of the module holding the problem's
 * element. applyFix stops silently when there is no module or the input is cancelled or blank,
 * shows an error when the path is not an existing folder, and otherwise writes the module's folder
 * list back with the new folder appended.
 */
package com.jetbrains.python.templateLanguages;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix of an unresolved template path: asks for the folder that holds the templates (relative
 * to the project folder, or absolute) and adds it to the template folders of the element's module.
 */
public class ConfigureTemplateDirectoriesAction implements LocalQuickFix {
  @NotNull
  @Override
  public String getName() {
    return "Configure template directories";
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return getName();
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    Module module = ModuleUtilCore.findModuleForPsiElement(descriptor.getPsiElement());
    // Without a module there is no TemplatesService to change.
    if (module == null) return;
    String path = Messages.showInputDialog(project, "Template folder to add (relative to the project folder):", getName(), null);
    if (path == null || path.trim().isEmpty()) return;
    File file = new File(path.trim());
    // A relative path is resolved against the project base path; e.g. "app/templates" in project
    // /home/p becomes /home/p/app/templates, and findFileByIoFile gives null when nothing is
    // there.
    VirtualFile folder = LocalFileSystem.getInstance().findFileByIoFile(file.isAbsolute() ? file : new File(project.getBasePath(), path.trim()));
    if (folder == null || !folder.isDirectory()) {
      Messages.showErrorDialog(project, "No folder " + path.trim(), getName());
      return;
    }
    TemplatesService service = TemplatesService.getInstance(module);
    // Edits a copy of the folder list and writes it back whole; a folder already listed is not
    // added twice.
    List<VirtualFile> folders = new ArrayList<VirtualFile>(service.getTemplateFolders());
    if (!folders.contains(folder)) folders.add(folder);
    service.setTemplateFolders(folders.toArray(new VirtualFile[folders.size()]));
  }
}
