/*
 * Sets up Python template support when a directory is opened as a project: it picks a module,
 * fills in its template folders if none are configured, and then, if no template language is
 * selected, guesses one from HTML files in those folders. Folder discovery walks each content root
 * for directories whose names end in "templates". Language detection decodes each .html file
 * directly inside a template folder and asks each known language whether that content points to
 * it.
 */
package com.jetbrains.python.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.DirectoryProjectConfigurator;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyTemplatesAutoConfiguration implements DirectoryProjectConfigurator {

  @NonNls private static final String TEMPLATES_FOLDER_NAME = "templates";

  public void configureProject(Project project, @NotNull VirtualFile baseDir, Ref<Module> moduleRef) {
    // With no module given, the project's sole module is used; with zero or several modules
    // nothing is configured.
    Module module = moduleRef.get();
    if (module == null) {
      final Module[] modules = ModuleManager.getInstance(project).getModules();
      if (modules.length == 1) {
        module = modules[0];
      }
    }
    if (module == null) {
      return;
    }
    // Folders are set before the language check so detection can use the folders just found.
    configureTemplateFolders(module);
    final TemplatesService templatesService = TemplatesService.getInstance(module);
    final Language selectedLanguage = templatesService.getSelectedTemplateLanguage();
    if (selectedLanguage != null) {
      return;
    }
    PythonTemplateLanguage detectedLanguage = detectTemplateLanguage(templatesService);
    if (detectedLanguage != null) {
      templatesService.setTemplateLanguage(detectedLanguage.getTemplateLanguageName());
    }
  }

  @Nullable
  private static PythonTemplateLanguage detectTemplateLanguage(@NotNull TemplatesService templatesService) {
    for (VirtualFile templateFolder : templatesService.getTemplateFolders()) {
      final PythonTemplateLanguage language = findTemplateInFolder(templatesService.getKnownTemplateLanguages(), templateFolder);
      if (language != null) {
        return language;
      }
    }
    return null;
  }

  private static void configureTemplateFolders(@NotNull Module module) {
    final TemplatesService service = TemplatesService.getInstance(module);
    // Existing folder settings are never overwritten.
    if (!service.getTemplateFolders().isEmpty()) {
      return;
    }
    final Set<VirtualFile> templateFolders = new HashSet<VirtualFile>();
    for (VirtualFile contentRoot : ModuleRootManager.getInstance(module).getContentRoots()) {
      for (VirtualFile descendant : VfsUtil.collectChildrenRecursively(contentRoot)) {
        if (!descendant.isDirectory()) continue;
        // endsWith matches "templates" and also names like "email_templates"; the break keeps only
        // the first matching directory per content root, and the set drops one found through two
        // roots.
        if (descendant.getName().endsWith(TEMPLATES_FOLDER_NAME)) {
          templateFolders.add(descendant);
          break;
        }
      }
    }
    // If nothing matched, an empty array is stored.
    service.setTemplateFolders(templateFolders.toArray(new VirtualFile[templateFolders.size()]));
  }

  @Nullable
  private static PythonTemplateLanguage findTemplateInFolder(@NotNull Iterable<PythonTemplateLanguage> languages,
                                                             @NotNull VirtualFile folder) {
    // Only direct children are checked, not subfolders.
    for (VirtualFile child : folder.getChildren()) {
      if (child.isDirectory()) continue;
      if (!child.getName().endsWith(".html")) continue;
      String content;
      try {
        // Bytes are decoded with the file's own charset before the languages test the text.
        content = child.getCharset().decode(ByteBuffer.wrap(child.contentsToByteArray())).toString();
      }
      catch (IOException e) {
        // An unreadable file is skipped rather than ending detection.
        continue;
      }
      // Languages are tried in the service's order, so the first one accepting a file wins.
      for (PythonTemplateLanguage language : languages) {
        if (language.isFileLeadsToLanguageSelection(content)) {
          return language;
        }
      }
    }
    return null;
  }
}
