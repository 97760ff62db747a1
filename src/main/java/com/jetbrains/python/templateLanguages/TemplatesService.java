package com.jetbrains.python.templateLanguages;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.python.packaging.PyPackageManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A module's template settings: the template language (by name, "None" for none) and the template
 * folders.
 */
public abstract class TemplatesService {
  public static TemplatesService getInstance(@NotNull Module module) {
    return ModuleServiceManager.getService(module, TemplatesService.class);
  }

  @NotNull
  public abstract String getTemplateLanguage();

  /** Selects the language by its template language name and tells the listeners. */
  public abstract void setTemplateLanguage(@NotNull String templateLanguage);

  /** The known language of the selected name; null for "None" or an unknown name. */
  @Nullable
  public abstract PythonTemplateLanguage getSelectedTemplateLanguage();

  @NotNull
  public abstract Iterable<PythonTemplateLanguage> getKnownTemplateLanguages();

  @NotNull
  public abstract List<VirtualFile> getTemplateFolders();

  public abstract void setTemplateFolders(@NotNull VirtualFile... folders);

  /** Paths of folders that do not exist are left out. */
  public abstract void setTemplateFolderPaths(@NotNull String... paths);

  public abstract void addLanguageSelectedListener(@NotNull Runnable listener);

  public abstract void removeLanguageSelectedListener(@NotNull Runnable listener);

  /** Installs the package of the chosen template language, named with the framework's prefix (e.g. "pyramid_"). */
  public abstract void installTemplateEngine(@NotNull TemplateSettingsHolder settings, @NotNull PyPackageManager packageManager,
                                             @Nullable Project project, @NotNull String prefix);

  /** Creates the chosen templates folder under the base folder and selects it and the chosen language. */
  public abstract void generateTemplates(@NotNull TemplateSettingsHolder settings, @NotNull VirtualFile baseDir);
}
