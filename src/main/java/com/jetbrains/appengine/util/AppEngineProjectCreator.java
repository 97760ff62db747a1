/*
 * Writes starter files for a new App Engine project into a content root: main.py, app.yaml and,
 * for Flask only, appengine_config.py. When a framework is chosen, the content comes from text
 * templates packaged beside AppEngineBundle; otherwise it comes from the SDK's
 * new_project_template folder. Each generator leaves an existing target file alone. createProject
 * does nothing unless both the SDK folder and its template folder are found.
 */
package com.jetbrains.appengine.util;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.appengine.facet.AppEngineWizardSettingsHolder;
import com.jetbrains.appengine.ui.AppEngineBundle;
import com.jetbrains.django.util.VirtualFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AppEngineProjectCreator {
  private static final String MAIN_PY_FILE = "main.py";
  private static final String CONFIG_FILE = "appengine_config.py";
  private static final String PROJECT_NAME_PLACEHOLDER = "${project_name}";
  private static final String TEMPLATE_FOLDER_NAME = "new-project-template";
  /**
   * Keys are the framework names "Django" and "Flask"; any other third-party lib name yields null
   * and no template name.
   */
  private static final Map<String, String> MAIN_FILE_BY_FRAMEWORK;
  private static final Map<String, String> APP_YAML_BY_FRAMEWORK;

  static {
    MAIN_FILE_BY_FRAMEWORK = new ContainerUtil.ImmutableMapBuilder<String, String>()
      .put("Django", "main.py")
      .put("Flask", "main-flask.py")
      .build();

    APP_YAML_BY_FRAMEWORK = new ContainerUtil.ImmutableMapBuilder<String, String>()
      .put("Django", "app27-django.yaml")
      .put("Flask", "app-flask.yaml")
      .build();
  }

  private static String loadTemplate(String name) throws IOException {
    final Package p = AppEngineBundle.class.getPackage();
    // Turns the package dots into slashes and appends ".txt". For example, "main-flask.py" becomes
    // "/com/jetbrains/appengine/ui/main-flask.py.txt".
    final String resourcePath = "/" + p.getName().replace(".", "/") + "/" + name + ".txt";
    return FileUtil.loadTextAndClose(AppEngineBundle.class.getResourceAsStream(resourcePath));
  }

  public static void createProject(@NotNull final VirtualFile contentRoot,
                                   @NotNull final AppEngineWizardSettingsHolder settings) throws IOException {
    VirtualFile sdkFolder = VirtualFileUtil.findFile(settings.getAppEngineSdkFolder());

    if (sdkFolder == null) {
      return;
    }
    final VirtualFile templateFolder = sdkFolder.findChild("new_project_template");
    if (templateFolder != null) {
      generateMainPy(contentRoot, templateFolder, settings);
      generateAppYaml(contentRoot, templateFolder, settings);
      generateConfig(contentRoot, settings);
      // The files are written through java.io rather than the virtual file system. This
      // synchronous, recursive refresh makes the new files visible under the content root.
      contentRoot.refresh(false, true);
    }
  }

  private static void generateConfig(@NotNull VirtualFile contentRoot, @NotNull AppEngineWizardSettingsHolder settings)
    throws IOException {
    // Only Flask gets appengine_config.py; Django or no framework writes nothing here.
    if ("Flask".equals(settings.getThirdPartyLib())) {
      final File configFile = new File(contentRoot.getPath(), CONFIG_FILE);
      if (configFile.exists()) {
        return;
      }
      FileUtil.writeToFile(configFile, loadTemplate(CONFIG_FILE).getBytes());
    }
  }

  private static void generateAppYaml(@NotNull VirtualFile contentRoot,
                                      @NotNull VirtualFile appEngineTemplatesFolder,
                                      @NotNull AppEngineWizardSettingsHolder settings) throws IOException {
    final File appYamlFile = new File(contentRoot.getPath(), "app.yaml");
    if (appYamlFile.exists()) {
      return;
    }
    final String applicationId = settings.getApplicationId();

    final String thirdPartyLib = settings.getThirdPartyLib();
    String yamlText;
    // With a framework, the yaml comes from the packaged template. Without one, the SDK's app.yaml
    // is used, and if that file is missing no app.yaml is written.
    if (thirdPartyLib != null) {
      yamlText = loadTemplate(APP_YAML_BY_FRAMEWORK.get(thirdPartyLib));
    }
    else {
      final File templateAppYaml = new File(appEngineTemplatesFolder.getPath(), "app.yaml");
      if (!templateAppYaml.exists()) {
        return;
      }
      yamlText = FileUtil.loadFile(templateAppYaml);
    }
    // Every occurrence of "new-project-template" is replaced with the application id. For example,
    // "application: new-project-template" with id "myapp" becomes "application: myapp".
    FileUtil.writeToFile(appYamlFile, yamlText.replace(TEMPLATE_FOLDER_NAME, applicationId).getBytes());
  }



  private static void generateMainPy(@NotNull VirtualFile contentRoot,
                                     @NotNull VirtualFile appEngineTemplatesFolder,
                                     @NotNull AppEngineWizardSettingsHolder settings) throws IOException {
    final File mainPyFile = new File(contentRoot.getPath(), MAIN_PY_FILE);
    if (mainPyFile.exists()) {
      return;
    }

    final String thirdPartyLib = settings.getThirdPartyLib();
    if (thirdPartyLib != null) {
      final String projectName = settings.getProjectName();
      String content = loadTemplate(MAIN_FILE_BY_FRAMEWORK.get(thirdPartyLib));
      // With no project name, the "${project_name}" placeholder stays in the written file as is.
      if (projectName != null) {
        content = content.replace(PROJECT_NAME_PLACEHOLDER, projectName);
      }
      FileUtil.writeToFile(mainPyFile, content);
    }
    else {
      // Without a framework, the SDK's main.py is copied unchanged, with no placeholder
      // replacement, and nothing is written if the SDK has none.
      final VirtualFile templateMainPy = appEngineTemplatesFolder.findChild(MAIN_PY_FILE);
      if (templateMainPy != null) {
        FileUtil.copy(new File(templateMainPy.getPath()), mainPyFile);
      }
    }
  }
}
