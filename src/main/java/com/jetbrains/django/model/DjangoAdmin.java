/*
 * Creates a Django project on disk and configures the IDE around it. createProject is the entry
 * point and runs createProjectFiles, configureTemplates and configureDjangoFacet in that order.
 * createProjectFiles runs django-admin.py startproject and, when an application name is given,
 * manage.py startapp with the SDK's interpreter; it can move the generated folder's contents up
 * into the content root and creates a templates folder. settings.py and urls.py are then edited as
 * text inside write command actions, by scanning lines for prefixes such as "INSTALLED_APPS =" and
 * a closing ")" line. findSettings locates settings.py, and every method that edits or reads
 * settings uses it.
 */
package com.jetbrains.django.model;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Output;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.webcore.packaging.PackageVersionComparator;
import com.jetbrains.django.codeInsight.DjangoSettingsPy;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.facet.DjangoFacetConfiguration;
import com.jetbrains.django.facet.DjangoFacetType;
import com.jetbrains.django.facet.DjangoWizardSettingsHolder;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;
import com.jetbrains.django.templateFSLoader.PyDjangoTemplateFSLoader;
import com.jetbrains.django.ui.DjangoBundle;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.django.util.VirtualFileUtil;
import com.jetbrains.jinja2.Jinja2Language;
import com.jetbrains.mako.MakoLanguage;
import com.jetbrains.pyramid.templates.ChameleonLanguage;
import com.jetbrains.python.PythonFunctionParameters;
import com.jetbrains.python.packaging.PyPackage;
import com.jetbrains.python.packaging.PyPackageManager;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyRecursiveElementVisitor;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.PyEvaluator;
import com.jetbrains.python.run.ProcessRunner;
import com.jetbrains.python.templateLanguages.PythonTemplateLanguage;
import com.jetbrains.python.templateLanguages.TemplatesService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DjangoAdmin {
  /**
   * Maps each non-Django template language to a marker string that chooseTemplateLanguage looks
   * for in the settings text. It is a HashMap, so if several markers occur, the winner depends on
   * iteration order.
   */
  private static final Map<PythonTemplateLanguage, String> languageTemplateNames = new HashMap<PythonTemplateLanguage, String>();

  /**
   * Script and subcommand names passed as arguments to the external Python processes.
   */
  private static final String djangoAdminScript = "django-admin.py";
  private static final String startProjectCommand = "startproject";
  private static final String startAppCommand = "startapp";

  /**
   * Holds only static helpers, so it is never instantiated.
   */
  private DjangoAdmin() {
  }

  static {
    languageTemplateNames.put(MakoLanguage.INSTANCE, "MakoMiddleware");
    languageTemplateNames.put(ChameleonLanguage.INSTANCE, "chameleon.context_processors.theme");
    languageTemplateNames.put(Jinja2Language.INSTANCE, "django_jinja");
  }

  /**
   * Throws ExecutionException when startproject's stderr counts as an error, or when manage.py is
   * missing from contentRoot after the generated folder was moved up (only when not inPlace).
   * contentRoot serves as both the template target and the settings search root.
   */
  public static void createProject(@NotNull final VirtualFile contentRoot,
                                   @Nullable String djangoPath,
                                   @NotNull DjangoWizardSettingsHolder settings,
                                   @NotNull final Module module,
                                   boolean inPlace) throws ExecutionException {
    Project project = module.getProject();

    String applicationName = settings.getApplicationName();
    boolean createAdmin = settings.isEnableAdmin();
    String templatesFolderPath = settings.getTemplatesFolder();

    // When djangoPath is null this call only shows a dialog and returns, and the template and
    // facet steps below still run.
    createProjectFiles(project, settings.getSdk(), contentRoot,
                       applicationName, templatesFolderPath, djangoPath,
                       createAdmin, inPlace);

    configureTemplates(module, contentRoot, settings, contentRoot);
    configureDjangoFacet(module, contentRoot);
  }

  /**
   * Generates template files through TemplatesService, then registers Jinja2 loaders and app or
   * the Mako middleware in settings.py. Other languages get no settings edits.
   */
  private static void configureTemplates(@NotNull final Module module,
                                         @NotNull final VirtualFile contentRoot,
                                         @NotNull final DjangoWizardSettingsHolder settings,
                                         @NotNull final VirtualFile projectRoot) {
    TemplatesService templatesService = TemplatesService.getInstance(module);
    // create templates
    templatesService.generateTemplates(settings, contentRoot);

    // Document edits require write access, so they run in an undoable write command.
    new WriteCommandAction(module.getProject()) {
      @Override
      protected void run(@NotNull final Result result) throws Throwable {
        // configure settings.py
        String templateLanguage = settings.getTemplateLanguage();
        FileDocumentManager manager = FileDocumentManager.getInstance();

        // setup template loaders if need
        ArrayList<String> templateLoaders = Lists.newArrayList();
        String templateLoader = null;
        // Jinja2 needs two loaders in TEMPLATE_LOADERS and "django_jinja" in INSTALLED_APPS.
        if ("Jinja2".equals(templateLanguage)) {
          Collections.addAll(templateLoaders, new String[]{
            "django_jinja.loaders.AppLoader", "django_jinja.loaders.FileSystemLoader"
          });

          templateLoader = "django_jinja";
        }

        // setup middleware if needed
        String middleware = null;
        if ("Mako".equals(templateLanguage)) {
          middleware = "djangomako.middleware.MakoMiddleware";
        }

        // add conditional templates settings to settings.py
        VirtualFile settingsFile = findSettings(projectRoot, module.getProject());
        if (null != settingsFile) {
          // settings.py may be modified on generation
          settingsFile.refresh(false, false);

          Document settingsDocument = manager.getDocument(settingsFile);
          if (settingsDocument == null) {
            return;
          }
          boolean middlewareSettingsFound = false;
          boolean middlewareSettingsCompleted = false;
          boolean templateSettingsFound = false;
          boolean templateSettingsCompleted = false;
          boolean appSettingsFound = false;
          boolean appSettingsCompleted = false;
          // getLineCount is re-read on each pass, so inserted lines are scanned too. They start
          // with four spaces, so they never match ")". The Completed flags stop a second
          // insertion. Example: Jinja2 with ")" at line i puts "    'django_jinja',\n" at line i
          // and pushes ")" to line i+1, which is skipped because appSettingsCompleted is true.
          for (int i = 0; i < settingsDocument.getLineCount(); i++) {
            final int lineStart = settingsDocument.getLineStartOffset(i);
            final int lineEnd = settingsDocument.getLineEndOffset(i);
            String lineText = settingsDocument.getCharsSequence().subSequence(lineStart, lineEnd).toString();
            // add middleware
            if (lineText.startsWith("MIDDLEWARE_CLASSES =")) {
              middlewareSettingsFound = true;
            }
            if (lineText.startsWith("TEMPLATE_LOADERS = ")) {
              templateSettingsFound = true;
            }
            if (lineText.startsWith("INSTALLED_APPS = ")) {
              appSettingsFound = true;
            }
            // With no middleware nothing is inserted and the flag stays false, so later ")" lines
            // are tested again to no effect.
            if (middlewareSettingsFound && !middlewareSettingsCompleted && lineText.startsWith(")")) {
              if (!StringUtil.isEmptyOrSpaces(middleware)) {
                String insertion = "    '" + middleware + "',\n";
                settingsDocument.insertString(lineStart, insertion);
                middlewareSettingsCompleted = true;
              }
            }
            if (appSettingsFound && !appSettingsCompleted && lineText.startsWith(")")) {
              if (!StringUtil.isEmptyOrSpaces(templateLoader)) {
                String insertion = "    '" + templateLoader + "',\n";
                settingsDocument.insertString(lineStart, insertion);
                appSettingsCompleted = true;
              }
            }
            // Advances the offset after each loader so the loaders appear in list order above the
            // ")". The flag is set only when there is at least one loader.
            if (templateSettingsFound && !templateSettingsCompleted && lineText.startsWith(")")) {
              int insertOffset = lineStart;
              for (String loader : templateLoaders) {
                String insertion = "    '" + loader + "',\n";
                settingsDocument.insertString(insertOffset, insertion);
                insertOffset += insertion.length();
                templateSettingsCompleted = true;
              }
            }
          }
          // When no TEMPLATE_LOADERS tuple was completed, a new one is appended. For Jinja2 the
          // file ends with "TEMPLATE_LOADERS = (", one indented quoted line per loader, a trailing
          // four-space line, then ")".
          if (!templateSettingsCompleted && !templateLoaders.isEmpty()) {
            settingsDocument.insertString(settingsDocument.getTextLength(), "\nTEMPLATE_LOADERS = (\n    ");
            for (String loader : templateLoaders) {
              settingsDocument.insertString(settingsDocument.getTextLength(), "'" + loader + "',\n    ");
            }
            settingsDocument.insertString(settingsDocument.getTextLength(), "\n)");
          }
        }
      }
    }.execute();
  }

  /**
   * parentFolder starts as the content root, where startproject creates a child named after that
   * root. When inPlace and an app is requested, parentFolder is switched to that child, and every
   * later step (startapp, the templates path, the settings lookup) works relative to it.
   */
  private static void createProjectFiles(@Nullable final Project project,
                                  @NotNull Sdk sdk,
                                  @NotNull VirtualFile parentFolder,
                                  @Nullable String applicationName,
                                  @Nullable String templatesFolderPath,
                                  @Nullable String djangoPath,
                                  boolean createAdmin, boolean inPlace) throws ExecutionException {
    if (djangoPath == null) {
      Messages.showErrorDialog(DjangoBundle.message("no-django"), DjangoBundle.message("project-create-error"));
      return;
    }
    // Passed to startapp. generateProject builds its own map from the same path.
    Map<String, String> env = buildDjangoEnv(djangoPath);

    String projectName = parentFolder.getName();
    Output result = generateProject(project, sdk, parentFolder.getPath(), djangoPath, projectName);

    // hasErrorOutput decides whether stderr means failure.
    if (hasErrorOutput(result.getStderr())) {
      throw new ExecutionException(result.getStderr());
    }

    // A recursive refresh so findChild sees the files the external process created.
    parentFolder.refresh(false, true);
    if (!inPlace) {
      moveProjectFolder(parentFolder.getPath(), projectName);
      parentFolder.refresh(false, true);
      // After the move, manage.py must sit directly in the content root.
      if (parentFolder.findChild("manage.py") == null) {
        throw new ExecutionException(DjangoBundle.message("project-create-error"));
      }
    }

    if (!StringUtil.isEmpty(applicationName)) {
      // when the generated project folder was kept, the app and the further setup go into it
      if (inPlace) {
        VirtualFile projectFolder = parentFolder.findChild(projectName);
        if (projectFolder == null) {
          Messages.showErrorDialog(DjangoBundle.message("no-project-folder"), DjangoBundle.message("project-create-error"));
          return;
        }
        parentFolder = projectFolder;
      }

      // On error output the app name is cleared, so it is not added to INSTALLED_APPS later.
      Output startAppResult = runStartApp(project, sdk, parentFolder.getPath(), applicationName, env);
      if (hasErrorOutput(startAppResult.getStderr())) {
        applicationName = null;
      }
    }

    // getDjangoVersion yields "" when no django package is found in the SDK.
    boolean isDjango16orGreater = isDjangoVersionAtLeast(sdk, "1.6");
    try {
      // A relative path resolves against parentFolder. Example: "templates" under root R becomes
      // R/templates, made absolute before the directory is created.
      if (!StringUtil.isEmptyOrSpaces(templatesFolderPath)) {
        File templatesRootPath = new File(templatesFolderPath);
        if (!templatesRootPath.isAbsolute()) {
          templatesRootPath = new File(parentFolder.getPath(), templatesFolderPath);
        }
        templatesFolderPath = templatesRootPath.getAbsolutePath();
        VirtualFile templatesRoot = VfsUtil.createDirectoryIfMissing(templatesFolderPath);
        if (templatesRoot != null) {
          setTemplatesFolderInSettings(sdk, parentFolder.getPath(), project, templatesRoot);
        }
        else {
          // Returning here skips configureSettings. The IOException branch below shows the same
          // dialog but carries on.
          reportFolderCreationError(templatesFolderPath);
          return;
        }
      }
    }
    catch (IOException e) {
      reportFolderCreationError(templatesFolderPath);
    }


    // in case project is in the folder
    // app name should be `folder_name.app_name`
    parentFolder.refresh(false, true);
    // Example: project "site" and app "blog" with no child "site" in parentFolder gives
    // "site.blog". If such a child exists, the name stays "blog".
    if (!StringUtil.isEmpty(applicationName)) {
      VirtualFile child = parentFolder.findChild(projectName);
      if (child == null) {
        applicationName = projectName + "." + applicationName;
      }
    }

    configureSettings(project, isDjango16orGreater, parentFolder, createAdmin, applicationName);
  }

  /**
   * Empty stderr means success. Otherwise it means failure if it contains "error" in any case, or
   * if it lacks "warning". Example: "Warning: x" is success, "Warning ... Error" is failure, and
   * "something" is failure.
   */
  private static boolean hasErrorOutput(@NonNls String stderr) {
    if (stderr.length() > 0) {
      // ugly
      return stderr.toLowerCase().contains("error") || !stderr.toLowerCase().contains("warning");
    }
    return false;
  }

  /**
   * Renames parent/projectName to an unused name derived from projectName + ".bk", which frees the
   * original name so a same-named child inside can move up. It then moves the renamed folder's
   * contents into parent. If the rename fails, it shows a dialog and moves nothing.
   */
  private static void moveProjectFolder(String parentFolder, String projectName) {
    File parentFile = new File(parentFolder);
    File source = new File(parentFile, projectName);
    final File target = FileUtil.findSequentNonexistentFile(parentFile, projectName + ".bk", "");

    try {
      FileUtil.rename(source, target);
    }
    catch (Exception e) {
      Messages.showErrorDialog("Cant move project folder", DjangoBundle.message("project-create-error"));
      return;
    }

    FileUtil.moveDirWithContent(target, parentFile);
  }

  /**
   * removeAdminApp is true only when admin is unwanted on Django 1.6 or later. addAdminApp is true
   * only when admin is wanted below 1.6. In the other two cases settings keep the admin entry as
   * generated and urls.py is not touched.
   */
  private static void configureSettings(@Nullable final Project project, final boolean isDjango16orGreater,
                                        @NotNull final VirtualFile manageFolder, final boolean createAdmin, @Nullable final String app) {
    new WriteCommandAction(project) {
      @Override
      protected void run(@NotNull final Result result) throws Throwable {
        FileDocumentManager manager = FileDocumentManager.getInstance();
        boolean removeAdminApp = !createAdmin && isDjango16orGreater;
        boolean addAdminApp = createAdmin && !isDjango16orGreater;
        // add conditional app to settings.py
        VirtualFile settingsFile = findSettings(manageFolder, project);
        if (null != settingsFile) {
          // settings.py may be modified on generation
          settingsFile.refresh(false, false);

          Document settingsDocument = manager.getDocument(settingsFile);
          if (settingsDocument != null) {
            // These sets may hold null, for a false flag or a null app. modifyInstalledApps skips
            // empty and null names.
            modifyInstalledApps(settingsDocument,
                                      Sets.newHashSet(addAdminApp ? "django.contrib.admin" : null, app),
                                      Sets.newHashSet(removeAdminApp ? "django.contrib.admin" : null));
            manager.saveDocument(settingsDocument);
          }
        }

        // modify urls.py of needed
        if (addAdminApp || removeAdminApp) {
          // Without a settings file, urls.py is looked up next to manage.py instead.
          VirtualFile settingsParentFolder = settingsFile != null ? settingsFile.getParent() : manageFolder;
          VirtualFile urlsFile = settingsParentFolder.findChild("urls.py");
          if (urlsFile != null) {
            // urls.py may be modified on generation
            urlsFile.refresh(false, false);

            Document urlsDocument = manager.getDocument(urlsFile);
            if (urlsDocument == null) {
              // This ends the whole action, but settings.py has already been saved above.
              return;
            }
            if (addAdminApp) {
              uncommentAdminUrls(urlsDocument);
            }
            if (removeAdminApp) {
              commentAdminUrls(urlsDocument);
            }
            manager.saveDocument(urlsDocument);
          }
        }
      }
    }.execute();
  }

  /**
   * Compares the installed Django version in the SDK against expectedVersion.
   */
  public static boolean isDjangoVersionAtLeast(@NotNull Sdk sdk, @NotNull String expectedVersion) throws ExecutionException {
    return isDjangoVersionAtLeast(expectedVersion, getDjangoVersion(sdk));
  }

  /**
   * Reads the version from the package manager without refreshing it, and returns "" when django
   * is not installed.
   */
  private static String getDjangoVersion(@NotNull Sdk sdk) throws ExecutionException {
    PyPackageManager sdkCache = PyPackageManager.getInstance(sdk);
    PyPackage pp = sdkCache.findPackage("django", false);

    return pp != null ? pp.getVersion() : "";
  }

  /**
   * True when actual equals or exceeds expectedVersion under the packaging version ordering.
   * Example: "1.5" against "1.6" gives false.
   */
  public static boolean isDjangoVersionAtLeast(@NotNull String expectedVersion, String actual) {
    return PackageVersionComparator.VERSION_COMPARATOR.compare(actual, expectedVersion) >= 0;
  }

  @Nullable
  private static VirtualFile findSettings(@NotNull VirtualFile projectRoot, @NotNull Project project) {
    VirtualFile settingsFile;
    VirtualFile manageSettings = fetchSettingsFromManagePy(project, projectRoot);
    if (manageSettings != null) {
      return manageSettings;
    }
    settingsFile = projectRoot.findChild("settings.py");
    if (settingsFile == null) {
      projectRoot = projectRoot.findChild(projectRoot.getName());
      if (projectRoot != null) {
        settingsFile = projectRoot.findChild("settings.py");
      }
    }
    return settingsFile;
  }

  /**
   * Creates the facet if absent and then fetches it again. It stores the settings path relative to
   * baseDir, sets the project root only if none is set yet, and picks the template language from
   * the settings text.
   */
  public static void configureDjangoFacet(@NotNull final Module module, @NotNull VirtualFile baseDir) {
    if (DjangoFacet.getInstance(module) == null) {
      DjangoFacetConfiguration configuration = DjangoFacetType.createDefaultConfiguration(module.getProject());
      DjangoFacetType.createDjangoFacet(module, configuration);
    }
    DjangoFacet facet = DjangoFacet.getInstance(module);
    if (facet != null) {
      VirtualFile settingsFile = findSettings(baseDir, module.getProject());
      if (settingsFile != null) {
        String settingsRelativePath = VirtualFileUtil.getRelativePath(baseDir, settingsFile);
        facet.getConfiguration().setSettingsFilePath(settingsRelativePath);
      }

      if (facet.getConfiguration().getProjectRootPath() == null) {
        facet.getConfiguration().setProjectRootFolderFile(baseDir);
      }
    }
    TemplatesService templatesService = TemplatesService.getInstance(module);
    PyFile settingsFile = DjangoSettingsPy.getSettingsFile(module);
    if (settingsFile != null) {
      PythonTemplateLanguage language = chooseTemplateLanguage(settingsFile);
      templatesService.setTemplateLanguage(language.getTemplateLanguageName());
    }
  }

  @NotNull
  private static PythonTemplateLanguage chooseTemplateLanguage(@NotNull final PyFile settingsFile) {
    String all = settingsFile.getText();
    for (Map.Entry<PythonTemplateLanguage, String> entry : languageTemplateNames.entrySet()) {
      if (all.contains(entry.getValue())) {
        return entry.getKey();
      }
    }
    return DjangoTemplateLanguage.INSTANCE;
  }

  /**
   * Deletes, together with its newline, any line anywhere in the file that contains a name from
   * remove. Within INSTALLED_APPS, a line starting "    # '<app>" is uncommented by deleting the
   * "# " after the indent, and that app is dropped from add, which mutates the caller's set. At
   * the first ")" after the header, the remaining names are inserted at the same offset, so each
   * lands above the previous one, and the scan stops.
   */
  static void modifyInstalledApps(@NotNull Document document, Set<String> add, Set<String> remove) {
    boolean appSettingsFound = false;
    for (int i = 0; i < document.getLineCount(); i++) {
      final int lineStart = document.getLineStartOffset(i);
      final int lineEnd = document.getLineEndOffset(i);
      String lineText = document.getCharsSequence().subSequence(lineStart, lineEnd).toString();

      // remove uncomfortable app name
      for (String app : remove) {
        if (!StringUtil.isEmpty(app) && lineText.contains(app)) {
          document.deleteString(lineStart, lineEnd + 1);
        }
      }

      // add comfortable app
      if (lineText.startsWith("INSTALLED_APPS =")) {
        appSettingsFound = true;
        continue;
      }
      if (appSettingsFound && lineText.startsWith(")")) {
        for (String app : add) {
          if (!StringUtil.isEmpty(app)) {
            String insertion = "    '" + app + "',\n";
            document.insertString(lineStart, insertion);
          }
        }
        break;
      }

      // uncomment if comment exists
      if (appSettingsFound) {
        Iterator<String> iterator = add.iterator();
        while (iterator.hasNext()) {
          String app = iterator.next();
          // install_apps contents `# 'pkg`
          if (!StringUtil.isEmpty(app) && lineText.startsWith("    # '" + app)) {
            // comment sign
            document.replaceString(lineStart + 4, lineStart + 6, "");
            iterator.remove();
          }
        }
      }
    }
  }

  /**
   * Removes "# " at column 0 from the admin import and autodiscover lines, and after the
   * four-space indent from the admin URL patterns. The line count never changes, so the loop
   * offsets stay valid. Example: "    # url(r'^admin/', ...)" becomes "    url(r'^admin/', ...)".
   */
  private static void uncommentAdminUrls(@NotNull Document document) {
    for (int i = 0; i < document.getLineCount(); i++) {
      final int lineStart = document.getLineStartOffset(i);
      final int lineEnd = document.getLineEndOffset(i);
      final String s = document.getCharsSequence().subSequence(lineStart, lineEnd).toString();
      if (s.startsWith("# from django.contrib import admin") || s.startsWith("# admin.autodiscover")) {
        // comment mark at the line start
        document.deleteString(lineStart, lineStart + 2);
        continue;
      }

      if (s.startsWith("    # (r'^admin/'") || s.startsWith("    # url(r'^admin/")) {
        // comment mark after the indent
        document.deleteString(lineStart + 4, lineStart + 6);
        continue;
      }
    }
  }

  /**
   * Does the inverse of uncommentAdminUrls, inserting "# " at the same columns. Only lines with
   * exactly these prefixes and indentation are affected.
   */
  private static void commentAdminUrls(@NotNull Document document) {
    for (int i = 0; i < document.getLineCount(); i++) {
      final int lineStart = document.getLineStartOffset(i);
      final int lineEnd = document.getLineEndOffset(i);
      final String s = document.getCharsSequence().subSequence(lineStart, lineEnd).toString();
      if (s.startsWith("from django.contrib import admin") || s.startsWith("admin.autodiscover")) {
        document.insertString(lineStart, "# ");
        continue;
      }

      if (s.startsWith("    (r'^admin/'") || s.startsWith("    url(r'^admin/")) {
        document.insertString(lineStart + 4, "# ");
        continue;
      }
    }
  }

  private static void reportFolderCreationError(String templatesFolder) {
    Messages.showErrorDialog(DjangoBundle.message("create-folder-error", templatesFolder),
                             DjangoBundle.message("project-create-error"));
  }

  /**
   * Builds a Python expression joining BASE_DIR with the templates path, taken relative to the
   * settings folder's parent, and hands it to the loader chosen for this settings file and Django
   * version. Example: settings at R/site/settings.py and templates at R/templates give
   * "templates". It returns silently when the folder, settings, PSI file or loader is missing.
   */
  private static void setTemplatesFolderInSettings(@NotNull Sdk sdk,
                                                   @NotNull String projectRoot,
                                                   @NotNull Project project,
                                                   @NotNull VirtualFile templatesFolder) throws ExecutionException {
    VirtualFile projectFolder = VirtualFileUtil.findFile(projectRoot);
    if (projectFolder == null) {
      return;
    }
    VirtualFile settings = findSettings(projectFolder, project);
    if (settings == null) {
      return;
    }
    String relPath = relativePathBetween(settings.getParent(), templatesFolder);
    String templatesFolderPyPath = "os.path.join(BASE_DIR,  '" + relPath + "')";

    // Goes through the PSI file manager and casts to PyFile, and stops when the result is not a
    // Python file.
    PyFile psiFile = PyUtil.as(((PsiManagerEx)PsiManager.getInstance(project)).getFileManager().findFile(settings), PyFile.class);
    if (psiFile == null) {
      return;
    }

    PyDjangoTemplateFSLoader loader = PyDjangoTemplateFSLoader.getForSettings(psiFile, getDjangoVersion(sdk));
    if (loader != null) {
      loader.setFolder(templatesFolderPyPath);
    }
  }

  /**
   * Starts at from's parent and climbs one level per miss, adding "../" each time, until
   * getRelativePath succeeds. Example: from R/a/b to R/t tries R/a (null), then R, and yields
   * "../t". It relies on the two files sharing an ancestor.
   */
  private static String relativePathBetween(VirtualFile from, VirtualFile to) {
    VirtualFile ancestor = from.getParent();
    StringBuilder result = new StringBuilder();
    while (true) {
      String relativePath = VirtualFileUtil.getRelativePath(ancestor, to);
      if (relativePath != null) {
        return result.append(relativePath).toString();
      }
      ancestor = ancestor.getParent();
      result.append("../");
    }
  }

  /**
   * Runs "<interpreter> <djangoPath>/django-admin.py startproject <projectName>" in cwd, with the
   * Django path added to the environment.
   */
  private static Output generateProject(@Nullable Project project,
                                        @NotNull Sdk sdk,
                                 @Nullable String cwd,
                                 @NotNull String djangoPath,
                                 @NotNull String projectName) throws ExecutionException {
    String djangoAdmin = VirtualFileUtil.buildSystemIndependentPath(djangoPath, djangoAdminScript);

    return ProcessRunner.runInPath(project, cwd, true, buildDjangoEnv(djangoPath), sdk.getHomePath(),
                                   djangoAdmin, startProjectCommand, projectName);
  }

  /**
   * Returns a fresh map holding only what DjangoUtil adds for djangoPath.
   */
  private static Map<String, String> buildDjangoEnv(String djangoPath) {
    Map<String, String> env = Maps.newHashMap();
    DjangoUtil.addDjangoPathToEnv(djangoPath, env);
    return env;
  }

  /**
   * createProjectFiles passes the application name as projectName, producing "manage.py startapp
   * <name>".
   */
  private static Output runStartApp(Project project, Sdk sdk, String cwd, String projectName, Map<String, String> env) throws ExecutionException {
    return runManage(project, sdk, cwd, env, startAppCommand, projectName);
  }

  /**
   * Builds [interpreter, "manage.py", parameters...], so manage.py resolves against cwd. Example:
   * ("startapp", "blog") becomes [home, "manage.py", "startapp", "blog"].
   */
  public static Output runManage(Project project, Sdk sdk, String cwd, Map<String, String> env,
                                 String... parameters) throws ExecutionException {
    String[] cmdParameters = new String[parameters.length + 2];
    cmdParameters[0] = sdk.getHomePath();
    cmdParameters[1] = "manage.py";
    System.arraycopy(parameters, 0, cmdParameters, 2, parameters.length);
    return ProcessRunner.runInPath(project, cwd, true, env, cmdParameters);
  }

  @Nullable
  private static VirtualFile fetchSettingsFromManagePy(@NotNull Project project, @NotNull final VirtualFile projectRoot) {
    final VirtualFile manage = projectRoot.findChild("manage.py");
    if (manage == null) return null;
    PsiFile manageFile = PsiManager.getInstance(project).findFile(manage);
    if (manageFile == null) return null;
    final Ref<VirtualFile> result = new Ref<VirtualFile>();
    manageFile.accept(new PyRecursiveElementVisitor() {
      @Override
      public void visitPyCallExpression(PyCallExpression node) {
        if (node.isCalleeText("setdefault")) {
          PyExpression firstArg = node.getArgument(PythonFunctionParameters.ENV_SET_DEFAULT_KEY, PyExpression.class);
          PyExpression secondArg = node.getArgument(PythonFunctionParameters.ENV_SET_DEFAULT_FAILOBJ, PyExpression.class);
          if (firstArg != null && secondArg != null) {
            String first = PyEvaluator.evaluate(firstArg, String.class);
            String second = PyEvaluator.evaluate(secondArg, String.class);
            if (first != null && second != null) {
              if (first.equals("DJANGO_SETTINGS_MODULE")) {
                result.set(projectRoot.findFileByRelativePath(String.format("%s.py", StringUtil.replace(second, ".", "/"))));
              }
            }
          }
        }
        // Keeps the traversal going into nested calls.
        super.visitPyCallExpression(node);
      }
    });
    return result.get();
  }
}
