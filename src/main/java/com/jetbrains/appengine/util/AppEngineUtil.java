/*
 * Static helpers for Python App Engine modules in the IDE. They find app.yaml, read settings from
 * it, check an SDK folder and read its release string, and build the SDK library path list that is
 * attached to a module. The library path list is built by initAppEngineModuleLibrary calling
 * buildLibraryPaths. That method sorts the SDK lib folders: some are added directly, and others
 * are held in VersionedLibrary objects by collectVersionedLibrary. For the python27 runtime, the
 * held folders are resolved later from the app.yaml libraries section through getLibraryVersion.
 * GQL detection checks whether a string literal is the first argument of a GqlQuery call or of a
 * gql call on a model class.
 */
package com.jetbrains.appengine.util;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.QualifiedName;
import com.intellij.util.Processor;
import com.intellij.util.text.VersionComparatorUtil;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.facet.AppEngineFacetConfiguration;
import com.jetbrains.appengine.model.ModelManager;
import com.jetbrains.appengine.ui.AppEngineBundle;
import com.jetbrains.django.util.VirtualFileUtil;
import com.jetbrains.python.facet.FacetLibraryConfigurator;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.yaml.YAMLUtil;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLPsiElement;
import org.jetbrains.yaml.psi.YAMLSequence;

public class AppEngineUtil {
  private static final Logger logger = Logger.getInstance(
    "#com.jetbrains.appengine.util.AppEngineUtil");
  public static final String INDEX_YAML = "index.yaml";
  public static final String DEV_APPSERVER = "dev_appserver.py";
  public static final String APP_SETTING_APPLICATION = "application";
  private static final String GQL_FUNCTION_NAME = "gql";
  public static final String APPENGINE_LIBRARY_NAME = AppEngineBundle.message("app-engine-sdk");
  /**
   * Values of the app.yaml runtime key; isPython27Runtime compares the value exactly and
   * case-sensitively with PYTHON_RUNTIME_27.
   */
  public static final String PYTHON_RUNTIME_25 = "python";
  public static final String PYTHON_RUNTIME_27 = "python27";

  private AppEngineUtil() {}

  @Nullable
  public static String findRoot(Module module) {
    for (VirtualFile vFile : ModuleRootManager.getInstance(module).getContentRoots()) {
      ConfigFileFinder cff = new ConfigFileFinder();
      // The walk stops as soon as process returns false, so appYamlFile holds the first app.yaml
      // met in walk order.
      VfsUtil.processFilesRecursively(vFile, cff);
      if (cff.appYamlFile != null)
        return cff.appYamlFile.getParent().getPresentableUrl();
    }
    return null;
  }

  /**
   * True when the literal is the first argument of a GqlQuery call, or of a gql call whose class
   * resolves to a model.
   */
  public static boolean isGql(PyStringLiteralExpression expression) {
    return isGqlQuery(expression) || isEntityGql(expression);
  }

  /**
   * A folder counts as an SDK only when the path is not blank and it holds both dev_appserver.py
   * and an entry named google; exists() accepts a file or a directory for either.
   */
  public static boolean isAppEngineSdkFolder(String sdkFolder) {
    if (StringUtil.isEmptyOrSpaces(sdkFolder)) return false;
    File sdkFolderFile = new File(sdkFolder);
    if (! (new File(sdkFolderFile, DEV_APPSERVER).exists())) return false;
    if (! (new File(sdkFolderFile, "google").exists())) return false;
    return true;
  }

  public static boolean isPython27Runtime(YAMLFile appYaml) {
    final Pair<String, String> runtimePair = YAMLUtil.getValue(appYaml, "runtime");
    // An app.yaml without a runtime key, or with runtime "python", gives false.
    return runtimePair != null && runtimePair.second.equals(PYTHON_RUNTIME_27);
  }

  /**
   * Records the first non-directory named app.yaml and returns false to end the walk; for every
   * other file it returns true so the walk goes on.
   */
  private static class ConfigFileFinder implements Processor<VirtualFile> {
    private VirtualFile appYamlFile;

    @Override
    public boolean process(VirtualFile vFile) {
      if (!vFile.isDirectory() && "app.yaml".equals(vFile.getName())) {
        appYamlFile = vFile;
        return false;
      }
      return true;
    }
  }

  @Nullable
  public static YAMLFile getAppYaml(final Project project, final String rootDirectory) {
    VirtualFile dirFile = VirtualFileUtil.findFile(rootDirectory);
    if (dirFile != null) {
      VirtualFile appYamlFile = dirFile.findChild("app.yaml");
      if (appYamlFile != null) {
        return (YAMLFile)PsiManager.getInstance(project).findFile(appYamlFile);
      }
    }
    return null;
  }

  @Nullable
  public static String getSetting(final Project project,
                                  final String rootDirectory,
                                  final String setting) {
    YAMLFile appYamlFile = getAppYaml(project, rootDirectory);
    if (appYamlFile == null) return null;
    final Pair<String, String> pair = YAMLUtil.getValue(appYamlFile, setting);
    return pair != null ? pair.getSecond() : null;
  }

  /**
   * Holds the SDK lib folders that share one library name prefix, keyed by the version parsed from
   * each folder name. The TreeMap uses the version comparator, so lastKey is the highest version.
   */
  private static class VersionedLibrary {
    final String myName;
    final TreeMap<String, File> myVersionPaths = new TreeMap<String, File>(VersionComparatorUtil.COMPARATOR);

    public VersionedLibrary(final String name) {
      myName = name;
    }

    public void addPath(final File versionedLibrary) {
      // Example with name django: folder django-1.5 leaves "-1.5", which becomes "1.5"; folder
      // django_1_3 leaves "_1_3", then "1_3", then "1.3". A folder whose name parses to a version
      // already stored replaces the earlier entry.
      String version = versionedLibrary.getName().substring(myName.length());
      if (version.startsWith("-") || version.startsWith("_")) {
        version = version.substring(1);
      }
      version = version.replace("_", ".");
      myVersionPaths.put(version, versionedLibrary);
    }

    public String getPathForVersion(final String version) {
      if (myVersionPaths.isEmpty()) return null;
      // A null version or "latest" in any case picks the highest version. Any other version is
      // looked up through the comparator and yields null when no folder matches.
      if (version == null || version.equalsIgnoreCase("latest")) return myVersionPaths.get(myVersionPaths.lastKey()).getPath();
      final File libDir = myVersionPaths.get(version);
      return libDir != null ? libDir.getPath() : null;
    }
  }

  /**
   * Prefixes are matched with startsWith, in this order. On python27 they also set the order in
   * which the chosen folders are appended.
   */
  private static String[] LIBRARY_NAMES = {"django", "webapp2", "webob", "yaml"};

  /**
   * The result lists the SDK folder first, then the lib entries that were not held back, then the
   * chosen versioned folders. When no app.yaml is found, the runtime is treated as older than 2.7.
   * With a null SDK folder the list comes back empty.
   */
  private static List<String> buildLibraryPaths(final String completeSdkFolder,
                                                final Project project,
                                                final String appEngineRootFolder) {

    final YAMLFile appYaml = getAppYaml(project, appEngineRootFolder);
    final boolean isPython27 = appYaml != null && isPython27Runtime(appYaml);

    final List<String> libraryPaths = new ArrayList<String>();
    final Map<String, VersionedLibrary> versionedLibraries = new HashMap<String, VersionedLibrary>();
    if (completeSdkFolder != null) {
      libraryPaths.add(completeSdkFolder);
      final File libFile = new File(completeSdkFolder, "lib");
      // listFiles gives null when lib is missing or is not a directory; then the SDK folder is the
      // only path.
      final File[] files = libFile.listFiles();
      if (files != null) {
        for (File file : files) {
          final String name = file.getName();
          // the 2.7 runtime takes the webob 1.x folders, older runtimes the other webob folders
          if (name.startsWith("webob")) {
            final boolean webob1 = name.startsWith("webob_1") || name.startsWith("webob-1");
            // Trace of the XOR: on python27, webob_1x gives true^true, so it is kept, while a
            // plain webob gives true^false, so it is skipped. On older runtimes it is the reverse.
            // On python27 a kept webob folder is then held back as a versioned library.
            if (isPython27 ^ webob1) continue;
          }
          // On the 2.7 runtime, folders named after a listed library are held back here and added
          // later, only in the version app.yaml asks for. Older runtimes hold back only the django
          // folders, and version 1.2 is added later.
          if ((isPython27 || name.startsWith("django")) && collectVersionedLibrary(file, versionedLibraries)) continue;
          libraryPaths.add(file.getPath());
        }
      }
    }

    // On python27, a listed library that app.yaml does not name gets a null version, so its
    // highest version is still added.
    if (isPython27) {
      addAppYamlLibraryPaths(appYaml, versionedLibraries, libraryPaths);
    }
    else {
      // On older runtimes only the folder that parses to exactly "1.2", such as django_1_2, is
      // added. If the SDK has no such folder, no django path is added.
      final VersionedLibrary django = versionedLibraries.get("django");
      if (django != null) {
        final String djangoPath = django.getPathForVersion("1.2");
        if (djangoPath != null) {
          libraryPaths.add(djangoPath);
        }
      }
    }
    return libraryPaths;
  }
  /**
   * Adds at most one folder for each name in LIBRARY_NAMES. A name that had no folder in lib is
   * skipped.
   */
  private static void addAppYamlLibraryPaths(final YAMLFile appYaml,
                                             final Map<String, VersionedLibrary> versionedLibraries,
                                             final List<String> libraryPaths) {
    for (String name : LIBRARY_NAMES) {
      final String version = getLibraryVersion(appYaml, name);
      final VersionedLibrary library = versionedLibraries.get(name);
      if (library == null) continue;
      final String path = library.getPathForVersion(version);
      if (path != null) {
        libraryPaths.add(path);
      }
    }
  }

  /**
   * The first prefix in LIBRARY_NAMES that matches wins, and files count as well as directories.
   * Returning false tells the caller to add the entry directly.
   */
  private static boolean collectVersionedLibrary(final File file, final Map<String, VersionedLibrary> versionedLibraries) {
    for (String name : LIBRARY_NAMES) {
      if (file.getName().startsWith(name)) {
        VersionedLibrary library = versionedLibraries.get(name);
        if (library == null) {
          library = new VersionedLibrary(name);
          versionedLibraries.put(name, library);
        }
        library.addPath(file);
        return true;
      }
    }
    return false;
  }

  /**
   * Expects a libraries key whose value is a sequence of mappings that each have name and version.
   * It returns the version text of the first entry whose name equals libName exactly. It returns
   * null when the record is missing or is not a key-value, when no entry matches, or when the
   * match has no version key.
   */
  private static String getLibraryVersion(final YAMLFile appYaml, final String libName) {
    final YAMLPsiElement libraries = YAMLUtil.getRecord(appYaml, "libraries");
    if (libraries instanceof YAMLKeyValue) {
      final Collection<YAMLSequence> children = YamlUtil.getSequenceValue((YAMLKeyValue)libraries);
      for (final YAMLSequence child : children) {
        final YAMLKeyValue libIdentityMap = YAMLUtil.findChildByName(child, "name");
        if (libIdentityMap != null && libIdentityMap.getValueText().equals(libName)) {
          final YAMLKeyValue version = YAMLUtil.findChildByName(child, "version");
          if (version != null) {
            return version.getValueText();
          }
        }
      }
    }
    return null;
  }

  /**
   * The rootModel may be null. The library name is the same one that detachAppEngineModuleLibrary
   * removes by.
   */
  public static void initAppEngineModuleLibrary(final Module module,
                                                @Nullable final ModifiableRootModel rootModel,
                                                final String sdkFolderPath,
                                                final String rootFolderPath) {

    List<String> projectPaths = buildLibraryPaths(sdkFolderPath, module.getProject(), rootFolderPath);
    FacetLibraryConfigurator.attachPythonLibrary(module, rootModel, APPENGINE_LIBRARY_NAME, projectPaths);
  }

  public static void detachAppEngineModuleLibrary(final Module module) {
    FacetLibraryConfigurator.detachPythonLibrary(module, APPENGINE_LIBRARY_NAME);
  }

  @Nullable
  public static VirtualFile getDjangoBinFolder(String sdkFolder) {
    if (!StringUtil.isEmpty(sdkFolder)) {
      final File djangoFolderPath = getDjangoFolder(sdkFolder);
      if (djangoFolderPath != null) {
        final VirtualFile djangoFolder = LocalFileSystem.getInstance().findFileByIoFile(djangoFolderPath);
        if (djangoFolder != null) {
          djangoFolder.refresh(false, true);
          return djangoFolder.findFileByRelativePath("django/bin");
        }
      }
    }
    return null;
  }

  /**
   * getDjangoFolder returns the first of these that exists under lib. So with both django-1.5 and
   * django_1_2 present, django-1.5 is chosen, and plain django is the last fallback.
   */
  private static String[] DJANGO_FOLDER_NAMES = {"django-1.5", "django-1.4", "django_1_3", "django_1_2", "django"};
  @Nullable
  public static File getDjangoFolder(String sdkFolder) {
    if (sdkFolder == null) return null;
    for (String djangoFolderName : DJANGO_FOLDER_NAMES) {
      final File djangoFolder = new File(sdkFolder, "lib/" + djangoFolderName);
      if (djangoFolder.exists()) {
        return djangoFolder;
      }
    }
    return null;
  }

  @Nullable
  public static YAMLFile getIndex(@NotNull Module module, boolean allowCreateYaml) {
    VirtualFile rootFolderFile = getProjectRootFile(module);
    if (rootFolderFile != null) {
      VirtualFile indexFile = null;
      try {
        indexFile = allowCreateYaml ?
                    rootFolderFile.findOrCreateChildData(module, INDEX_YAML) : rootFolderFile.findChild(INDEX_YAML);
      } catch (IOException e) {
        logger.error("Failed to create index.yaml", e);
      }

      if (indexFile != null) {
        final PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(indexFile);
        // A file that does not parse as YAML gives null.
        return psiFile != null && psiFile instanceof YAMLFile ? ((YAMLFile)psiFile) : null;
      }
    }
    return null;
  }

  @Nullable
  public static VirtualFile getProjectRootFile(@NotNull final Module module) {
    final AppEngineFacetConfiguration facetSettings = AppEngineFacet.getConfig(module);
    if (facetSettings == null) return null;

    VirtualFile rootFolder = facetSettings.getProjectRootFolderFile();
    if (rootFolder == null) return null;

    return rootFolder;
  }

  /**
   * The nearest enclosing call is used, so GqlQuery("a" + b) gives false: its first argument is
   * the binary expression, not the literal. GqlQuery(x, "SELECT") also gives false, because the
   * literal is not at index 0.
   */
  public static boolean isGqlQuery(PyStringLiteralExpression expression) {
    if (expression != null) {
      final PyCallExpression call = PsiTreeUtil.getParentOfType(expression, PyCallExpression.class);
      return call != null && call.isCalleeText("GqlQuery") && isExpressionAtArgumentIndex(call, expression, 0);
    }
    return false;
  }

  public static boolean isEntityGql(PyStringLiteralExpression expression) {
    return getEntityClass(expression) != null;
  }

  @Nullable
  public static PyClass getEntityClass(PyStringLiteralExpression expression) {
    if (expression != null) {
      final PyCallExpression call = PsiTreeUtil.getParentOfType(expression, PyCallExpression.class);
      if (call != null && call.isCalleeText(GQL_FUNCTION_NAME) && isExpressionAtArgumentIndex(call, expression, 0)) {
        return getModelClass(call);
      }
    }
    return null;
  }

  /**
   * Arguments are compared with equals on PSI elements. It is false when the call has no argument
   * list or has no more than argindex arguments.
   */
  private static boolean isExpressionAtArgumentIndex(final PyCallExpression call,
                                                     final PyExpression argument,
                                                     int argindex) {
    final PyArgumentList argumentList = call.getArgumentList();
    if (argumentList != null) {
      final PyExpression[] args = argumentList.getArguments();
      if (args.length <= argindex) return false;
      return argument.equals(args[argindex]);
    }
    return false;
  }

  @Nullable
  private static PyClass getModelClass(final PyCallExpression call) {
    final PyClass modelClass = PythonUtil.getStaticMethodClass(call);
    if (modelClass != null) {
      final Module module = ModuleUtil.findModuleForPsiElement(modelClass);
      if (module != null && ModelManager.getInstance(module).isModel(modelClass)) return modelClass;
    }
    return null;
  }

  @Nullable
  public static String getAppEngineSdkVersion(final String sdkFolderPath)  {
    File versionFile = new File(sdkFolderPath, "VERSION");
    if (!versionFile.exists()) return null;
    try {
      String[] lines = StringUtil.splitByLines(FileUtil.loadFile(versionFile));
      final String prefix = "release:";
      for (final String line : lines) {
        if (line.startsWith(prefix)) {
          final String releaseInfo = line.substring(prefix.length()).trim();
          return StringUtil.stripQuotesAroundValue(releaseInfo);
        }
      }
    }
    catch (IOException e) {
      logger.info("Failed to load content from App Engine VERSION file", e);
    }
    return null;
  }

  @Nullable
  public static Module getAppEngineModule(@NotNull final Project project) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (AppEngineFacet.isPresent(module)) return module;
    }
    return null;
  }

  /**
   * Maps each class attribute to the last component of the name of the call assigned to it. Only
   * calls whose name ends in Property count, and reference properties are left out. Example: title
   * = db.StringProperty() puts title mapped to StringProperty, while owner =
   * db.ReferenceProperty(User) is skipped. When an attribute name repeats, the later entry wins.
   */
  public static Map<String, String> getProperties(@NotNull final PyClass pyClass) {
    final Map<String, String> properties = new HashMap<String, String>();
    for (PyTargetExpression target : pyClass.getClassAttributes()) {
      final String propertyName = target.getName();
      final QualifiedName calleeName = target.getCalleeName();
      if (propertyName != null
          && calleeName != null
          && calleeName.toString().endsWith("Property")
          && !calleeName.endsWith("SelfReferenceProperty")
          && !calleeName.endsWith("ReferenceProperty")) {
        properties.put(propertyName, calleeName.getLastComponent());
      }
    }
    return properties;
  }

  @Nullable
  public static Module getModule(@NotNull final AnActionEvent e) {
    final Module module = e.getData(LangDataKeys.MODULE);
    if (module != null) return module;

    final Project project = e.getData(CommonDataKeys.PROJECT);
    if (project == null) return null;
    final Module[] modules = ModuleManager.getInstance(project).getModules();
    if (modules.length == 0) return null;
    return modules[0];
  }
}
