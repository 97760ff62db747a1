/*
 * Keeps one module's template language name and template folders in memory and runs the registered
 * listeners whenever the language is set. The language is stored as a name and matched, on each
 * getSelectedTemplateLanguage call, against the currently registered PythonTemplateLanguage
 * instances, so a name with no registered language yields null. For new projects,
 * installTemplateEngine installs the chosen language's package and generateTemplates creates the
 * templates folder, records it through setTemplateFolderPaths, then selects the language.
 */
package com.jetbrains.python.templateLanguages;

import com.intellij.execution.ExecutionException;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.python.packaging.PyPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The module service: settings held in memory, one instance per module. */
public class PyTemplatesServiceImpl extends TemplatesService {
  /**
   * Starts as "None", which installTemplateEngine treats as no language to install.
   */
  private String templateLanguage = "None";
  private final List<VirtualFile> templateFolders = new ArrayList<VirtualFile>();
  /**
   * A copy-on-write list lets a listener add or remove listeners while setTemplateLanguage
   * iterates, without a ConcurrentModificationException.
   */
  private final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();

  /** The file types whose files may be templates of the module's language: HTML, XML and the language's own. */
  @NotNull
  public static List<FileType> getTemplateFileTypes(@NotNull Module module) {
    // HTML and XML always come first; the selected language's file type is appended only when a
    // language is selected and has one.
    List<FileType> result = new ArrayList<FileType>(Arrays.asList(StdFileTypes.HTML, StdFileTypes.XML));
    PythonTemplateLanguage language = getInstance(module).getSelectedTemplateLanguage();
    if (language != null && language.getAssociatedFileType() != null) result.add(language.getAssociatedFileType());
    return result;
  }

  @NotNull
  @Override
  public String getTemplateLanguage() {
    return templateLanguage;
  }

  @Override
  public void setTemplateLanguage(@NotNull String templateLanguage) {
    this.templateLanguage = templateLanguage;
    // Listeners run on every call, even when the name is unchanged.
    for (Runnable listener : listeners) listener.run();
  }

  @Nullable
  @Override
  public PythonTemplateLanguage getSelectedTemplateLanguage() {
    for (PythonTemplateLanguage language : getKnownTemplateLanguages()) {
      // Matching is exact and case-sensitive; the first registered language with that name wins.
      if (language.getTemplateLanguageName().equals(templateLanguage)) return language;
    }
    return null;
  }

  @NotNull
  @Override
  public Iterable<PythonTemplateLanguage> getKnownTemplateLanguages() {
    List<PythonTemplateLanguage> result = new ArrayList<PythonTemplateLanguage>();
    // Rebuilt on each call from the languages registered at that moment.
    for (Language language : Language.getRegisteredLanguages()) {
      if (language instanceof PythonTemplateLanguage) result.add((PythonTemplateLanguage)language);
    }
    return result;
  }

  @NotNull
  @Override
  public List<VirtualFile> getTemplateFolders() {
    // A copy, so callers such as ConfigureTemplateDirectoriesAction can edit it and pass it back
    // through setTemplateFolders.
    return new ArrayList<VirtualFile>(templateFolders);
  }

  @Override
  public void setTemplateFolders(@NotNull VirtualFile... folders) {
    // Replaces the whole list; duplicates in the argument are kept.
    templateFolders.clear();
    templateFolders.addAll(Arrays.asList(folders));
  }

  @Override
  public void setTemplateFolderPaths(@NotNull String... paths) {
    List<VirtualFile> folders = new ArrayList<VirtualFile>();
    for (String path : paths) {
      // refreshAndFindFileByPath refreshes the virtual file system first, so a folder just made on
      // disk, as by generateTemplates, is found.
      VirtualFile folder = LocalFileSystem.getInstance().refreshAndFindFileByPath(path);
      if (folder != null) folders.add(folder);
    }
    setTemplateFolders(folders.toArray(new VirtualFile[folders.size()]));
  }

  @Override
  public void addLanguageSelectedListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  @Override
  public void removeLanguageSelectedListener(@NotNull Runnable listener) {
    listeners.remove(listener);
  }

  @Override
  public void installTemplateEngine(@NotNull TemplateSettingsHolder settings, @NotNull PyPackageManager packageManager,
                                    @Nullable Project project, @NotNull String prefix) {
    String language = settings.getTemplateLanguage();
    // The framework's own language (Django with "django-") and "None" need no package.
    if (!settings.installFramework() || language == null || "None".equals(language) || prefix.startsWith(language.toLowerCase())) return;
    String name = prefix + language.toLowerCase();
    try {
      // Installs only when the package is not found; a failed lookup or install shows an error
      // dialog instead of throwing.
      if (packageManager.findPackage(name, false) == null) packageManager.install(name);
    }
    catch (ExecutionException e) {
      Messages.showErrorDialog(project, "Install " + name + " failed: " + e.getMessage(), "Install Template Engine");
    }
  }

  @Override
  public void generateTemplates(@NotNull TemplateSettingsHolder settings, @NotNull VirtualFile baseDir) {
    String folder = settings.getTemplatesFolder();
    if (folder != null && !folder.isEmpty()) {
      File templates = new File(folder);
      // A relative folder goes under baseDir; e.g. "templates" in /home/p becomes
      // /home/p/templates. If the folder neither exists nor can be created, the template folders
      // stay as they were.
      if (!templates.isAbsolute()) templates = new File(baseDir.getPath(), folder);
      if (templates.isDirectory() || templates.mkdirs()) setTemplateFolderPaths(templates.getPath());
    }
    // Set after the folder, so listeners run once both are in place.
    if (settings.getTemplateLanguage() != null) setTemplateLanguage(settings.getTemplateLanguage());
  }
}
