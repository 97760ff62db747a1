/*
 * Static helpers that find the parts of a Django project for the IDE. They locate its root folder,
 * which is either the nearest folder holding manage.py or the root path set in the module's Django
 * facet. They also find its manage.py and settings files, a Django install in the SDK, libraries
 * or content roots, and the VERSION tuple in the django package's __init__.py. Path lookups try
 * the project root first and then the Python SDK's libraries, turning dotted names into folder or
 * file paths. The environment helpers fill a variable map for run configurations without replacing
 * keys the caller already set, and build dotted module names from file paths relative to the
 * project root or manage.py's folder.
 */
package com.jetbrains.django.util;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.JdkOrderEntry;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.roots.RootPolicy;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.StringPattern;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.QualifiedName;
import com.intellij.util.Processor;
import com.jetbrains.django.codeInsight.DjangoSettingsPy;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;
import com.jetbrains.django.testRunner.DjangoTestsRunConfiguration;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.buildout.BuildoutFacet;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyTupleExpression;
import com.jetbrains.python.psi.impl.PyPsiUtils;
import com.jetbrains.python.psi.resolve.QualifiedNameFinder;
import com.jetbrains.python.psi.resolve.QualifiedNameResolver;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;
import com.jetbrains.python.sdk.PythonEnvUtil;
import com.jetbrains.python.sdk.PythonSdkType;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no state; every member is static and the private constructor blocks instances.
 */
public class DjangoUtil {
  /**
   * Names that mark a standard Django project file; the pattern built in
   * createDjangoStandardProjectFileNamePattern matches exactly these four.
   */
  private static final Set<String> djangoProjectFileNames = ImmutableSet.of("urls.py", "manage.py", "settings.py", "views.py");
  /**
   * File types whose registered extensions count as template extensions in
   * hasDjangoTemplateExtension; an extension mapped to any other type is rejected.
   */
  private static FileType[] templateFileTypes = new FileType[] {StdFileTypes.HTML, StdFileTypes.XHTML, StdFileTypes.XML, StdFileTypes.JS};

  private DjangoUtil() {
  }

  /**
   * A folder counts as a project root only when it directly contains manage.py; null and
   * non-directory items never do.
   */
  private static boolean isDjangoProjectDirectory(@Nullable PsiFileSystemItem folder) {
    if (folder == null || ! (folder instanceof PsiDirectory)) {
      return false;
    }
    return ((PsiDirectory)folder).findFile("manage.py") != null;
  }

  /**
   * Checks the given item first and then each parent, returning the first directory that directly
   * holds manage.py, or null once the walk passes the file system root without a match.
   */
  @Nullable
  public static PsiDirectory getProjectRoot(@NotNull final PsiFileSystemItem folder) {
    PsiFileSystemItem p = folder;
    while (p != null && !isDjangoProjectDirectory(p)) {
      p = p.getParent();
    }
    return (PsiDirectory)p;
  }

  /**
   * Returns the first module, in ModuleManager order, that has a Django facet; when several
   * modules have one, the others are never seen here.
   */
  @Nullable
  public static Module getDjangoModule(@NotNull Project project) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (DjangoFacet.isPresent(module)) {
        return module;
      }
    }
    return null;

  }

  /**
   * Reads the project root path set in the module's Django facet; a module without the facet gives
   * null.
   */
  @Nullable
  public static String getProjectRoot(@NotNull Module module) {
    DjangoFacet instance = DjangoFacet.getInstance(module);
    if (instance != null) {
      return instance.getConfiguration().getProjectRootPath();
    }
    return null;
  }

  /**
   * Searches each content root depth-first for a regular file named manage.py and returns the
   * system path of its folder. Roots are tried in order, and a later root is searched only when
   * the earlier ones had no match.
   */
  @Nullable
  public static String findRoot(Module module) {
    for (VirtualFile folder : ModuleRootManager.getInstance(module).getContentRoots()) {
      // A fresh finder for each content root, so a hit is read only from the walk that made it.
      ManageFileFinder manageFileFinder = new ManageFileFinder();
      VfsUtilCore.processFilesRecursively(folder, manageFileFinder);
      if (manageFileFinder.manageFile != null) {
        return manageFileFinder.manageFile.getParent().getPresentableUrl();
      }
    }
    return null;
  }

  /**
   * Returning false from process halts processFilesRecursively; manageFile keeps the hit for the
   * caller to read after the walk.
   */
  private static class ManageFileFinder implements Processor<VirtualFile> {
    private VirtualFile manageFile;
    @Override
    public boolean process(VirtualFile virtualFile) {
      // Stops at the first regular file named manage.py
      if ("manage.py".equals(virtualFile.getName()) && !virtualFile.isDirectory()) {
        manageFile = virtualFile;
        return false;
      }
      return true;
    }
  }

  /**
   * The file lookup runs first, so when a name matches both a file and a folder, the file wins.
   */
  @Nullable
  public static PsiFileSystemItem searchFileOrFolder(String relativePath, PsiElement contextElement) {
    PsiFileSystemItem result = searchFile(relativePath, contextElement);
    if (result == null) {
      result = searchFolder(relativePath, contextElement);
    }
    return result;
  }

  /**
   * A project file takes priority over an SDK library file with the same path.
   */
  @Nullable
  public static PsiFile searchFile(String relativePath, PsiElement contextElement) {
    PsiFile result = searchProjectFile(relativePath, contextElement);
    if (result == null) {
      result = getLibraryFile(relativePath, contextElement);
    }
    return result;
  }

  @Nullable
  public static PsiDirectory searchFolder(@NotNull String relativePath, @NotNull PsiElement contextElement) {
    PsiDirectory result = searchProjectFolder(relativePath, contextElement, null);
    if (result == null) {
      result = getLibraryFolder(relativePath, contextElement);
    }
    return result;
  }

  /**
   * Resolves a dotted path such as 'mysite.app.views' to a file. When its first segment equals the
   * facet's project name, that segment is dropped before searching below the project root: with
   * project 'mysite' the search uses 'app.views'. A null project name never equals the segment, so
   * the path is then used whole. If the root search fails, DjangoPsiUtil.findFileInRoots gets the
   * original, unstripped path.
   */
  @Nullable
  public static PsiFile searchProjectFile(String relativePath, @NotNull PsiElement contextElement) {
    PsiDirectory root = getProjectRoot(contextElement);

    if (PythonStringUtil.getFirstPrefix(relativePath, ".").equals(getProjectName(contextElement))) {
      PsiFile result = searchInProject(root, PythonStringUtil.removeFirstPrefix(relativePath, "."));
      if (result != null) {
        return result;
      }
    }
    else {
      PsiFile result = searchInProject(root, relativePath);
      if (result != null) {
        return result;
      }
    }

    return DjangoPsiUtil.findFileInRoots(relativePath, contextElement);
  }

  /**
   * Folder counterpart of searchProjectFile: strips a leading project-name segment and looks below
   * the project root. Failing that, it resolves the full dotted name as a Python qualified name
   * starting from the context element. desiredModule is used only when the resolver could not take
   * a module from the context element.
   */
  @Nullable
  public static PsiDirectory searchProjectFolder(@NotNull String relativePath,
                                                 @NotNull PsiElement contextElement, @Nullable Module desiredModule) {
    PsiDirectory root = getProjectRoot(contextElement);

    final String pathInProject;
    if (PythonStringUtil.getFirstPrefix(relativePath, ".").equals(getProjectName(contextElement))) {
      pathInProject = PythonUtil.toFolderPath(PythonStringUtil.removeFirstPrefix(relativePath, "."));
    }
    else {
      pathInProject = PythonUtil.toFolderPath(relativePath);
    }

    PsiDirectory folder = DjangoPsiUtil.findFolder(root, pathInProject);
    if (folder != null) {
      return folder;
    }

    QualifiedName qname = QualifiedName.fromDottedString(relativePath);
    final QualifiedNameResolver qNameResolver = new QualifiedNameResolverImpl(qname).fromElement(contextElement);
    if (qNameResolver.getModule() == null && desiredModule != null) {
      qNameResolver.fromModule(desiredModule);
    }
    // Only a directory result is accepted, so a module file with the same qualified name is passed
    // over.
    return qNameResolver.firstResultOfType(PsiDirectory.class);
  }

  /**
   * Converts the dotted name to a relative file path with PythonUtil.toFilePath and looks it up
   * below root.
   */
  @Nullable
  public static PsiFile searchInProject(PsiDirectory root, String relativePath) {
    String pathInProject = PythonUtil.toFilePath(relativePath);
    return DjangoPsiUtil.findChild(root, pathInProject);
  }

  /**
   * Looks the path up in the libraries of the SDK found for the context element; a file that is no
   * longer valid is treated as not found.
   */
  @Nullable
  public static PsiFile getLibraryFile(String path, PsiElement contextElement) {
    VirtualFile file = PythonUtil.findLibraryFile(PythonUtil.toFilePath(path), PythonSdkType.getSdk(contextElement));
    if (file != null && file.isValid()) {
      return contextElement.getManager().findFile(file);
    }
    return null;
  }

  /**
   * Same as getLibraryFile but with a folder path, and returns the PSI directory for the hit.
   */
  @Nullable
  public static PsiDirectory getLibraryFolder(String relativePath, PsiElement contextElement) {
    VirtualFile libraryFile = PythonUtil.findLibraryFile(PythonUtil.toFolderPath(relativePath), PythonSdkType.getSdk(contextElement));
    return libraryFile != null ? contextElement.getManager().findDirectory(libraryFile) : null;
  }

  /**
   * Finds the Django script that buildout generates. The configured buildout script must exist and
   * sit in a folder named exactly bin. The result is the sibling named 'django' ('django.py' on
   * Windows or OS/2), with platform separators. Any step that fails returns null.
   */
  @Nullable 
  public static String getBuildoutRunnerScript(Module module) {
    if (module != null) {
      BuildoutFacet instance = BuildoutFacet.getInstance(module);
      if (instance != null) {
        String scriptPath = instance.getConfiguration().getScriptName();
        if (scriptPath != null) {
          VirtualFile scriptFile = LocalFileSystem.getInstance().findFileByPath(scriptPath);
          if (scriptFile != null) {
            VirtualFile binFolder = scriptFile.getParent();
            if (binFolder == null || !"bin".equals(binFolder.getName())) return null;
            String djangoScriptName = SystemInfo.isWindows || SystemInfo.isOS2 ? "django.py" : "django";
            VirtualFile djangoScript = binFolder.findChild(djangoScriptName);
            if (djangoScript != null) {
              // VirtualFile paths use '/', so they are converted to the local separator before
              // being handed out.
              return djangoScript.getPath().replace('/', File.separatorChar);
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * djangoPath must end in django/bin or python-django/bin (see removeDjangoBin); the folder above
   * the django package, in system form, is added to PYTHONPATH in envs.
   */
  public static void addDjangoPathToEnv(@NotNull final String djangoPath, final Map<String, String> envs) {
    PythonEnvUtil.addToPythonPath(envs, FileUtil.toSystemDependentName(removeDjangoBin(djangoPath)));
  }

  /**
   * Returns the path of manage.py for a module with a Django facet. It returns an empty string,
   * never null, when the module is null, has no facet, or its manage file is not found.
   */
  public static String getManageScript(@Nullable Module module) {
    if (module == null) return "";
    final DjangoFacet facet = DjangoFacet.getInstance(module);
    final String manageScript;
    if (facet != null) {
      final VirtualFile manageFile = getManageFile(module);
      if (manageFile != null) {
        manageScript = manageFile.getPath();
      } else {
        manageScript = "";
      }
    } else {
      manageScript = "";
    }
    return manageScript;
  }

  @Nullable
  public static String getDjangoAdmin(String djangoPath) {
    return PythonSdkType.getExecutablePath(djangoPath, "django-admin.py");
  }

  @Nullable 
  public static VirtualFile getSettingsFile(@NotNull Module module) {
    DjangoFacet facet = DjangoFacet.getInstance(module);
    VirtualFile settingsFile = null;
    if (facet != null) {
      VirtualFile root = facet.getConfiguration().getProjectRootFolderFile();
      if (root != null) {
        settingsFile = root.findFileByRelativePath(facet.getConfiguration().getSettingsFilePath());
      }
    }
    return settingsFile;
  }
  
  /**
   * Resolves the configured manage path against the facet's project root; an empty configured path
   * counts as no manage file and gives null before any lookup.
   */
  @Nullable
  public static VirtualFile getManageFile(@NotNull final Module module) {
    final DjangoFacet facet = DjangoFacet.getInstance(module);
    if (facet == null) return null;
    else if (facet.getConfiguration().getManageFilePath().isEmpty()) return null;
    final VirtualFile projectRoot = facet.getConfiguration().getProjectRootFolderFile();
    if (projectRoot != null) {
      return projectRoot.findFileByRelativePath(facet.getConfiguration().getManageFilePath());
    }
    return null;
  }

  /**
   * Uses the facet's settings file and leaves the rest to addSettingsModule.
   */
  public static Map<String, String> addPyCharmSettingsModule(@NotNull Module module, @NotNull Map<String, String> envs) {
    final VirtualFile settings = getSettingsFile(module);
    return addSettingsModule(module, settings, envs);
  }

  /**
   * Sets DJANGO_SETTINGS_MODULE unless the caller already set it or no settings file is given, and
   * returns the same map. Candidate names are tried in order: a match of the settings path against
   * INSTALLED_APPS, the path relative to the facet's project root, the path relative to
   * manage.py's folder, and last the shortest importable name. The last step falls back to the
   * bare file name, so it always gives a value.
   */
  public static Map<String, String> addSettingsModule(@NotNull Module module,
                                                      @Nullable VirtualFile settings,
                                                      @NotNull Map<String, String> envs) {
    if (envs.containsKey("DJANGO_SETTINGS_MODULE"))
      return envs;
    if (settings == null)
      return envs;
    String settingsModule = getSettingsModuleFromInstalledApps(module);
    if (settingsModule == null) {
      settingsModule = getModuleRelatedToRoot(module, settings);
    }
    if (settingsModule == null) {
      // Fall back on the settings path relative to the folder of manage.py
      final VirtualFile manageFile = getManageFile(module);
      if (manageFile != null) {
        String pathRelToProject =
                VirtualFileUtil.getRelativePath(manageFile.getParent(), settings);
        if (pathRelToProject != null) {
          // For example, a settings file at mysite/settings.py beside manage.py gives relative
          // path 'mysite/settings.py', then 'mysite/settings', then 'mysite.settings'.
          settingsModule =
                  FileUtil.getNameWithoutExtension(pathRelToProject).replace('/', '.');
        }
      }
    }
    if (settingsModule == null) {
      settingsModule = getImportableModule(module, settings);
    }
    envs.put("DJANGO_SETTINGS_MODULE", settingsModule);
    return envs;
  }

  /**
   * Builds a dotted settings module that starts at an installed app's package. Each app name
   * becomes a slash-separated segment wrapped in slashes and is searched in the extension-less
   * settings path. The first app found wins, and the module is the path from that segment on. For
   * example, 'src/mysite/conf/settings.py' with app 'mysite.conf' finds '/mysite/conf/' at index 3
   * and yields 'mysite.conf.settings'. An app segment at the very start of the path has no slash
   * before it and does not match.
   */
  @Nullable
  private static String getSettingsModuleFromInstalledApps(Module module) {
    String result = null;
    List<String> installedApps = DjangoSettingsPy.getInstalledApps(module);
    String settingsFilePath = null;
    DjangoFacet facet = DjangoFacet.getInstance(module);
    if (facet != null) {
      settingsFilePath = facet.getConfiguration().getSettingsFilePath();
    }

    if (settingsFilePath != null) {
      String normalizedPath = FileUtil.toSystemIndependentName(FileUtil.getNameWithoutExtension(settingsFilePath));
      int index = -1;
      for (String installedApp : installedApps) {
        index = normalizedPath.lastIndexOf("/" + StringUtil.replace(installedApp, ".", "/") + "/");
        if (index > -1) {
          break;
        }
      }
      if (index > -1) {
        String settingsModuleFromInstalledApps = normalizedPath.substring(index + 1).replace("/", ".");
        result = settingsModuleFromInstalledApps;
      }
    }
    return result;
  }

  /**
   * Sets PYCHARM_DJANGO_MANAGE_MODULE to manage.py's dotted module relative to the project root,
   * or else to its bare name. Nothing is changed when the key is already present or no manage file
   * exists.
   */
  public static Map<String, String> addPyCharmManageModule(@NotNull Module module, @NotNull Map<String, String> envs) {
    if (envs.containsKey("PYCHARM_DJANGO_MANAGE_MODULE")) {
      return envs;
    }
    final VirtualFile manage = getManageFile(module);
    if (manage != null) {
      String manageModule = getModuleRelatedToRoot(module, manage);
      if (manageModule == null) {
        // Fall back on the bare file name if no project root
        manageModule = manage.getNameWithoutExtension();
      }
      envs.put("PYCHARM_DJANGO_MANAGE_MODULE", manageModule);
    }
    return envs;
  }

  /**
   * Turns the file's path relative to the facet's project root into a dotted module name,
   * stripping the extension from the last segment only: 'app/conf/settings.py' becomes
   * 'app.conf.settings'. Returns null when there is no root path, the root does not resolve, or no
   * relative path is found.
   */
  @Nullable
  private static String getModuleRelatedToRoot(@NotNull Module module, @NotNull VirtualFile file) {
    String projectRootPath = getProjectRoot(module);
    if (projectRootPath == null) {
      return null;
    }
    VirtualFile projectRoot = VirtualFileUtil.findFile(projectRootPath);
    if (projectRoot == null) {
      return null;
    }
    String relativePath = VirtualFileUtil.getRelativePath(projectRoot, file);
    if (relativePath != null) {
      final List<String> parts = StringUtil.split(relativePath, "/");
      if (parts.size() > 0) {
        parts.set(parts.size() - 1, FileUtil.getNameWithoutExtension(parts.get(parts.size() - 1)));
        return StringUtil.join(parts, ".");
      }
    }
    return null;
  }

  /**
   * Returns the test configuration's own settings file only when custom settings are switched on
   * and a path is set. The path is tried relative to the facet's project root, then as an absolute
   * local path. Without a facet or a root, null is returned even for an absolute path.
   */
  @Nullable
  public static VirtualFile getCustomTestSettingsFile(@NotNull Module module, @NotNull DjangoTestsRunConfiguration configuration) {
    if (!configuration.useCustomSettings())
      return null;
    final String settingsFile = configuration.getSettingsFile();
    if (settingsFile == null || settingsFile.isEmpty())
      return null;

    final DjangoFacet facet = DjangoFacet.getInstance(module);
    if (facet != null) {
      final VirtualFile projectRoot = facet.getConfiguration().getProjectRootFolderFile();
      if (projectRoot != null) {
        VirtualFile settings = projectRoot.findFileByRelativePath(settingsFile);
        if (settings == null) {
          settings = LocalFileSystem.getInstance().findFileByPath(settingsFile);
        }
        return settings;
      }
    }
    return null;
  }

  /**
   * Falls back on the facet's settings file when there is no custom one; an existing
   * DJANGO_SETTINGS_MODULE in envs is still left alone by addSettingsModule.
   */
  public static void addCustomTestSettingsModule(@NotNull Module module,
                                                 @NotNull Map<String, String> envs,
                                                 @NotNull DjangoTestsRunConfiguration configuration) {
    VirtualFile settings = getCustomTestSettingsFile(module, configuration);
    if (settings == null) {
      settings = getSettingsFile(module);
    }
    DjangoUtil.addSettingsModule(module, settings, envs);
  }

  /**
   * Unlike addSettingsModule, this overwrites envName if it is already set, and it uses only the
   * shortest importable name.
   */
  public static Map<String, String> addModuleToEnv(@NotNull Module module,
                                                   @NotNull Map<String, String> envs,
                                                   @Nullable VirtualFile moduleFile,
                                                   @NotNull String envName) {
    if (moduleFile != null) {
      envs.put(envName, getImportableModule(module, moduleFile));
    }
    return envs;
  }

  /**
   * Gives the module name 'settings' when the facet has no settings file.
   */
  public static String getSettingsModule(@NotNull Module module) {
    final VirtualFile settings = getSettingsFile(module);
    if (settings != null) {
      return getImportableModule(module, settings);
    }
    return "settings";
  }

  /**
   * Prefers the shortest dotted name under which the file can be imported from the module;
   * otherwise it uses the bare file name without extension.
   */
  public static String getImportableModule(@NotNull Module module, @NotNull VirtualFile virtualFile) {
    String settingsName = QualifiedNameFinder.findShortestImportableName(module, virtualFile);
    if (settingsName == null) {
      settingsName = FileUtil.getNameWithoutExtension(virtualFile.getName());
    }
    return settingsName;
  }

  /**
   * True when an SDK is registered at sdkPath and the name 'django' resolves from the module
   * against that SDK; an unknown SDK path gives false.
   */
  public static boolean isDjangoAvailable(@NotNull Module module, String sdkPath) {
    final Sdk sdk = PythonSdkType.findSdkByPath(sdkPath);
    if (sdk == null) {
      return false;
    }
    final QualifiedNameResolver qNameResolver = new QualifiedNameResolverImpl("django").fromModule(module).withSdk(sdk);
    return qNameResolver.resultsAsList().size() > 0;
  }

  public static StringPattern createDjangoStandardProjectFileNamePattern() {
    return StandardPatterns.string().oneOf(djangoProjectFileNames);
  }

  /**
   * Searches the SDK's class roots for a Django bin folder; see findDjangoBinPath.
   */
  @Nullable
  public static String getDjangoPath(Sdk sdk) {
    return findDjangoBinPath(sdk.getRootProvider().getFiles(OrderRootType.CLASSES));
  }

  /**
   * Returns the bin folder of the first root that has one, trying roots in order. On Linux, a root
   * named python-django with a bin child gives that bin. Otherwise root/django/bin is looked up on
   * disk with a refresh, so folders created outside the IDE are found.
   */
  @Nullable
  private static String findDjangoBinPath(VirtualFile[] files) {
    for (VirtualFile f: files) {
      if (SystemInfo.isLinux && "python-django".equals(f.getName())) {
        VirtualFile binDir = f.findChild("bin");
        if (binDir != null) {
          return binDir.getPath();
        }
      }
      final VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(f.getPath(), "django/bin"));
      if (file != null) {
        return file.getPath();
      }
    }
    return null;
  }

  /**
   * Looks for a Django package in folders at most three levels below the given folder.
   */
  @Nullable
  public static VirtualFile findDjango(VirtualFile folder) {
    return findDjangoWithinDepth(folder, 3);
  }

  /**
   * Each visited directory is asked whether it directly holds a django child with
   * bin/django-admin.py, and that child is the result. Ref carries the hit out of the visitor.
   */
  @Nullable
  private static VirtualFile findDjangoWithinDepth(VirtualFile folder, int depth) {
    final Ref<VirtualFile> result = Ref.create();
    VfsUtilCore.visitChildrenRecursively(folder, new VirtualFileVisitor(VirtualFileVisitor.limit(depth)) {
      @NotNull
      @Override
      public Result visitFileEx(@NotNull VirtualFile file) {
        if (file.isDirectory()) {
          VirtualFile rootPackage = findDjangoRootPackage(file);
          if (rootPackage != null) {
            result.set(rootPackage);
            // Skipping to the starting folder ends the walk, so the first match found is kept.
            return skipTo(folder);
          }
        }
        return CONTINUE;
      }
    });
    return result.get();
  }

  /**
   * A child folder named django counts only when it has bin/django-admin.py, which separates the
   * Django package from other folders of that name.
   */
  @Nullable
  public static VirtualFile findDjangoRootPackage (@NotNull VirtualFile folder) {
    for (VirtualFile child : folder.getChildren()) {
      if (child.isDirectory() && child.getName().equals("django")) {
        VirtualFile djangoBin = findDjangoBin(child);
        if (djangoBin != null) {
          return child;
        }
      }
    }
    return null;
  }

  /**
   * Looks only in a direct child named bin, and only for a regular file named django-admin.py in
   * it.
   */
  @Nullable
  public static VirtualFile findDjangoBin(@NotNull VirtualFile folder) {
    for (VirtualFile child : folder.getChildren()) {
      if (child.isDirectory() && child.getName().equals("bin")) {
        for (VirtualFile binChild : child.getChildren()) {
          if (!binChild.isDirectory() && binChild.getName().equals("django-admin.py")) {
            return binChild;
          }
        }
      }
    }
    return null;
  }

  /**
   * Walks up from folder, itself included, checking each one for a Django root package. The walk
   * stops with false on reaching contentRoot, which is not itself checked. With a null contentRoot
   * it runs up to the file system root.
   */
  public static boolean isInsideDjango(VirtualFile folder, @Nullable VirtualFile contentRoot) {
    VirtualFile current = folder;
    while (current != null) {
      if (Comparing.equal(current, contentRoot))
        return false;
      if (findDjangoRootPackage(current) != null)
        return true;
      current = current.getParent();
    }
    return false;
  }

  /**
   * Returns only the file name, never the relative path, when expectedFile exists under root.
   * Otherwise it returns the alphabetically first .py file directly in root whose name contains
   * the expected base name; for 'settings.py' that may be 'local_settings.py'. Returns null when
   * neither is found.
   */
  @Nullable
  public static String getExistingFileForName(@NotNull VirtualFile root, String expectedFile) {
    VirtualFile virtualFile = root.findFileByRelativePath(FileUtil.toSystemIndependentName(expectedFile));
    if (virtualFile != null) {
      return virtualFile.getName();
    }
    else {
      List<String> list = getFilesInRoot(root.getPath(), FileUtil.getNameWithoutExtension(expectedFile));
      if (list.size() > 0) {
        return list.get(0);
      }
    }

    return null;
  }

  /**
   * Names of .py files directly in rootPath that contain name anywhere, sorted; a null or missing
   * root gives an empty list.
   */
  public static List<String> getFilesInRoot(@Nullable String rootPath, @NotNull String name) {
    List<String> result = Lists.newArrayList();

    if (rootPath != null) {
      File root = new File(rootPath);
      if (root.exists()) {
        File[] files = root.listFiles(new NameFileFilter(name));
        for (File file : files) {
          result.add(file.getName());
        }
      }
    }

    Collections.sort(result);
    return result;
  }

  /**
   * Project name from the Django facet of the element's module; null without a module or facet.
   */
  @Nullable
  public static String getProjectName(PsiElement element) {
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module == null) {
      return null;
    }

    DjangoFacet facet = DjangoFacet.getInstance(module);
    if (facet == null) {
      return null;
    }

    return facet.getConfiguration().getProjectName();
  }

  /**
   * Reads PSI, so it runs in a read action, with Ref carrying the answer out of the Runnable. It
   * returns true when the document's file has a Django template language tree in its view
   * provider, and false when no PSI file exists.
   */
  public static boolean isDjangoTemplateDocument(@NotNull final Document document, @NotNull final Project project) {
    final Ref<Boolean> result = Ref.create(false);

    ApplicationManager.getApplication().runReadAction(new Runnable() {
      @Override
      public void run() {
        final PsiFile psi = PsiDocumentManager.getInstance(project).getPsiFile(document);
        final PsiFile templatePsi = (psi != null) ? psi.getViewProvider().getPsi(DjangoTemplateLanguage.INSTANCE) : null;
        result.set(templatePsi != null);
      }
    });

    return result.get();
  }

  public static boolean isDjangoTemplateByExtension(@NotNull final VirtualFile file) {
    return hasDjangoTemplateExtension(file.getName());
  }

  /**
   * Takes the text after the last dot as the extension and asks the file type manager for its
   * type; only the four types in templateFileTypes count. An empty name or empty extension gives
   * false.
   */
  public static boolean hasDjangoTemplateExtension(final String fileName) {
    if (StringUtil.isEmpty(fileName)) {
      return false;
    }
    String extension = PythonStringUtil.getLastSuffix(fileName, ".");
    if (StringUtil.isEmpty(extension)) {
      return false;
    }
    FileType type = FileTypeManager.getInstance().getFileTypeByExtension(extension);
    for (FileType templateFileType: templateFileTypes) {
      if (templateFileType.equals(type)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Filter for getFilesInRoot; it matches the base name as a substring, not as a prefix.
   */
  private static class NameFileFilter implements FileFilter {
    private final String baseName;

    public NameFileFilter(String baseName) {
      this.baseName = baseName;
    }

    /**
     * Accepts regular .py files whose name contains the base name.
     */
    @Override
    public boolean accept(File pathname) {
      String name = pathname.getName();
      return pathname.isFile() && name.endsWith(".py") && name.contains(baseName);
    }
  }

  /**
   * Hides and disables the action first, then shows and enables it if the project has a module
   * with a Django facet, or if the event's module contains Django per containsDjango. The same
   * Presentation object is returned in every case.
   */
  public static Presentation updateDjangoRequiredAction(AnActionEvent e) {
    final Presentation presentation = e.getPresentation();
    presentation.setVisible(false);
    presentation.setEnabled(false);
    final Project project = e.getData(CommonDataKeys.PROJECT);
    if (project != null) {
      if (getDjangoModule(project) != null) {
        presentation.setVisible(true);
        presentation.setEnabled(true);
        return presentation;
      }
    }
    final Module module = e.getData(LangDataKeys.MODULE);
    if (module != null) {
      if (containsDjango(module)) {
        presentation.setVisible(true);
        presentation.setEnabled(true);
        return presentation;
      }
    }
    return presentation;
  }

  /**
   * Checks in order: the module's SDK and library entries through DjangoBinSearchingPolicy, then a
   * django/bin folder under a content root, then a Django package directly inside the facet's
   * project root.
   */
  public static boolean containsDjango(final Module module) {
    final String path = ModuleRootManager.getInstance(module).processOrder(new DjangoBinSearchingPolicy(), null);
    if (path != null) return true;
    if (findDjangoBinPath(ModuleRootManager.getInstance(module).getContentRoots()) != null) return true;
    DjangoFacet instance = DjangoFacet.getInstance(module);
    if (instance != null) {
      VirtualFile root = instance.getConfiguration().getProjectRootFolderFile();
      if (root != null) {
        VirtualFile djangoDir = findDjangoRootPackage(root);
        return djangoDir != null;
      }
    }
    return false;
  }

  /**
   * Prefers the Django module's configured project root as a PSI directory. Without any Django
   * module the result is null, even if manage.py exists somewhere.
   */
  @Nullable
  public static PsiDirectory getProjectRoot(@NotNull PsiElement element) {
    final Project project = element.getProject();
    Module djangoModule = getDjangoModule(project);
    if (djangoModule == null) {
      return null;
    }
    VirtualFile file = VirtualFileUtil.findFile(getProjectRoot(djangoModule));
    if (file != null) {
      return PsiManager.getInstance(project).findDirectory(file);
    }

    PsiFile psiFile = DjangoPsiUtil.getFile(element);
    if (psiFile == null) return null;

    PsiDirectory parent = psiFile.getParent();
    // PsiDirectory is a PsiFileSystemItem, so this call picks the overload that walks up from the
    // file's folder to the nearest folder holding manage.py.
    return parent != null ? getProjectRoot(parent) : null;
  }

  /**
   * Prefers order entries, then content roots, and returns the folder that holds the django
   * package, in system-dependent form.
   */
  @Nullable
  public static String getDjangoPath(@NotNull Module module) {
    final String path = ModuleRootManager.getInstance(module).processOrder(new DjangoBinSearchingPolicy(), null);
    String djangoPath = path != null ? path : findDjangoBinPath(ModuleRootManager.getInstance(module).getContentRoots());
    return djangoPath != null ? FileUtil.toSystemDependentName(removeDjangoBin(djangoPath)) : null;
  }

  /**
   * Cuts the last 10 characters (the length of "django/bin"), so callers must pass a path ending
   * in django/bin; a python-django/bin path loses only its bin part. A shorter string throws. For example
   * "/usr/lib/python2.7/site-packages/django/bin" becomes "/usr/lib/python2.7/site-packages/", the
   * folder that holds the django package.
   */
  private static String removeDjangoBin(@NotNull String djangoPath) {
    if (FileUtil.toSystemIndependentName(djangoPath).endsWith("python-django/bin")) {
      return djangoPath.substring(0, djangoPath.length() - "bin".length());
    }
    return djangoPath.substring(0, djangoPath.length() - "django/bin".length());
  }

  /**
   * RootPolicy that carries the found bin path through processOrder. Each visit keeps a non-null
   * value from an earlier entry, so the first SDK or library entry with a Django bin folder wins.
   * Entry kinds not overridden here are left to RootPolicy's defaults.
   */
  public static class DjangoBinSearchingPolicy extends RootPolicy<String> {
    @Nullable
    @Override
    public String visitJdkOrderEntry(JdkOrderEntry jdkOrderEntry, String binPath) {
      if (binPath == null) {
        binPath =  findDjangoBinPath(jdkOrderEntry.getRootFiles(OrderRootType.CLASSES));
      }
      return binPath;
    }

    @Nullable
    @Override
    public String visitLibraryOrderEntry(LibraryOrderEntry libraryOrderEntry, String binPath) {
      if (binPath == null) {
        binPath = findDjangoBinPath(libraryOrderEntry.getRootFiles(OrderRootType.CLASSES));
      }
      return binPath;
    }
  }

  /**
   * Reads the version tuple reached from the module's settings file and checks it with the array
   * overload; a null module or an unknown version gives false.
   */
  public static boolean isDjangoVersion(@Nullable Module module, int minVersion, int maxVersion) {
    if (module == null)
      return false;
    String[] djangoVersion = getDjangoVersion(module);
    return djangoVersion != null && isDjangoVersion(minVersion, maxVersion, djangoVersion);
  }

  /**
   * Parses only the second element, version[1], as an integer and checks it against the inclusive
   * range from minVersion to maxVersion. For example, {"1", "6", "0", "final", "0"} with range 4
   * to 8 gives true, since 6 is in range. Fewer than two elements or a non-numeric second element
   * give false.
   */
  public static boolean isDjangoVersion(int minVersion, int maxVersion, @NotNull String ... version) {
    if (version.length > 1) {
      int major;
      try {
        major = Integer.parseInt(version[1]);
      } catch (Exception ex) {
        return false;
      }
      return major >= minVersion && major <= maxVersion;
    }
    return false;
  }

  /**
   * Resolves django from the settings file and converts each VERSION element to a string with
   * DjangoStringUtil. Returns null without a settings file or without a tuple of at least four
   * elements.
   */
  @Nullable
  public static String[] getDjangoVersion(@NotNull Module module) {
    PyFile settings = DjangoSettingsPy.getSettingsFile(module);
    if (settings != null) {
      PyExpression[] versionTuple = resolveDjangoVersionTuple(settings);
      if (versionTuple == null) return null;
      String[] result = new String[versionTuple.length];
      for (int i = 0; i < versionTuple.length; i++) {
        result[i] = DjangoStringUtil.getStringValue(versionTuple[i]);
      }
      return result;
    }
    return null;
  }

  /**
   * Returns major.minor, built from the source text of the first two elements, only when the
   * fourth element is the string 'final'; for example (1, 6, 0, 'final', 0) gives '1.6'. Any other
   * release level, or a tuple that does not resolve, gives 'dev'.
   */
  public static String getDjangoVersion(@NotNull PsiElement foothold) {
    PyExpression[] versionTuple = resolveDjangoVersionTuple(foothold);
    if (versionTuple != null) {
      String lastPart = PyPsiUtils.strValue(versionTuple[3]);
      if ("final".equals(lastPart)) {
        return versionTuple[0].getText() + "." + versionTuple[1].getText();
      }
    }
    return "dev";
  }

  @Nullable
  private static PyExpression[] resolveDjangoVersionTuple(PsiElement foothold) {
    return getDjangoVersionTuple(new QualifiedNameResolverImpl(QualifiedName.fromComponents("django")).fromElement(foothold));
  }

  /**
   * Takes only the first resolve result, replacing a package directory with its __init__.py. The
   * top-level VERSION value is unwrapped from parentheses and accepted only as a tuple of at least
   * four elements, so callers may index 0 to 3.
   */
  @Nullable
  public static PyExpression[] getDjangoVersionTuple(final QualifiedNameResolver qNameResolver) {
    PsiElement versionElement = qNameResolver.firstResult();
    if (versionElement instanceof PsiDirectory) {
      versionElement = ((PsiDirectory)versionElement).findFile("__init__.py");
    }
    if (versionElement instanceof PyFile) {
      PyTargetExpression expr = ((PyFile)versionElement).findTopLevelAttribute("VERSION");
      if (expr != null) {
        PyExpression value = expr.findAssignedValue();
        value = PyPsiUtils.flattenParens(value);
        if (value instanceof PyTupleExpression) {
          PyExpression[] versionTuple = ((PyTupleExpression)value).getElements();
          if (versionTuple.length >= 4) {
            return versionTuple;
          }
        }
      }
    }
    return null;
  }

  /**
   * Maps each INSTALLED_APPS entry to its label, the last dotted component, keeping order and
   * duplicates.
   */
  public static List<String> getInstalledAppLabels(Module module) {
    List<String> result = new ArrayList<String>();
    List<String> installedApps = DjangoSettingsPy.getInstalledApps(module);
    for(String app : installedApps) {
      result.add(getAppLabelByName(app));
    }
    return result;
  }

  /**
   * 'django.contrib.auth' gives 'auth'; a name with no last component is returned unchanged.
   */
  @NotNull
  public static String getAppLabelByName(@NotNull String app) {
    QualifiedName qName = QualifiedName.fromDottedString(app);
    String lastComponent = qName.getLastComponent();
    return lastComponent != null ? lastComponent : app;
  }

  /**
   * Returns the first INSTALLED_APPS entry, as a qualified name, whose ending matches appLabel, or
   * null when none does.
   */
  public static QualifiedName appLabelToQName(Module module, String appLabel) {
    List<String> installedApps = DjangoSettingsPy.getInstalledApps(module);
    for (String installedApp : installedApps) {
      QualifiedName qName = QualifiedName.fromDottedString(installedApp);
      if (qName.endsWith(appLabel)) {
        return qName;
      }
    }
    return null;
  }

  /**
   * Resolves each installed app name from the module to directories, plain folders included. Only
   * directories in project content are kept, so apps that resolve into libraries are left out.
   */
  @NotNull
  public static List<PsiDirectory> getApplications(@NotNull Module module) {
    List<PsiDirectory> result = new ArrayList<PsiDirectory>();
    List<String> installedApps = DjangoSettingsPy.getInstalledApps(module);
    for (String qname : installedApps) {
      final QualifiedNameResolver resolver = new QualifiedNameResolverImpl(QualifiedName.fromDottedString(qname));
      for (PsiDirectory directory : resolver.withPlainDirectories().fromModule(module).resultsOfType(PsiDirectory.class)) {
        if (ProjectRootManager.getInstance(module.getProject()).getFileIndex().isInContent(directory.getVirtualFile())) {
          result.add(directory);
        }
      }
    }
    return result;
  }
}
