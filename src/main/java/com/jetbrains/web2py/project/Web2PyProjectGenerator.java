/*
 * Creates a new Web2Py project from the Python new-project wizard. getSettingsPanel builds a panel
 * and keeps it in a field, and getProjectSettings, validate and warningValidation all read that
 * field. generateProject makes a web2py folder under the base directory and fills it by
 * downloading and unzipping the source archive or by copying an existing folder. It can also clone
 * the welcome application under a new name and registers source roots on the first module. Once
 * the project is initialized, it sets the template language, adds a run configuration for
 * web2py.py and opens the application's index view and default controller.
 */
package com.jetbrains.web2py.project;

import com.intellij.facet.ui.ValidationResult;
import com.intellij.lang.javascript.boilerplate.GithubDownloadUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.templates.github.GeneratorException;
import com.intellij.platform.templates.github.ZipUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.newProject.PyFrameworkProjectGenerator;
import com.jetbrains.python.newProject.PythonProjectGenerator;
import com.jetbrains.python.run.PyRunConfigurationFactory;
import com.jetbrains.python.templateLanguages.TemplatesService;

import icons.PythonUltimateIcons;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves as both the Python project generator with typed settings and a framework generator that
 * the wizard lists by title and logo.
 */
public class Web2PyProjectGenerator extends PythonProjectGenerator<Web2PyNewProjectSettings> implements PyFrameworkProjectGenerator {

  /**
   * The archive to fetch when the user gives no existing web2py folder.
   */
  private static final String WEB2PY_SOURCE_URL = "https://www.web2py.com/examples/static/web2py_src.zip";
  /**
   * Assigned only in getSettingsPanel; the other panel-reading methods dereference it directly, so
   * they depend on that call having run first.
   */
  private Web2PyProjectCreatePanel createPanel;

  @Override
  public String getFrameworkTitle() {
    return "Web2Py";
  }

  @Override
  public boolean isFrameworkInstalled(Sdk sdk) {
    // Returns true for any SDK because generateProject supplies web2py itself, by download or
    // copy.
    return true;
  }

  @Override
  public boolean acceptsRemoteSdk() {
    return false;
  }

  @Override
  public boolean supportsPython3() {
    return false;
  }

  @Override
  public Icon getLogo() {
    return PythonUltimateIcons.Web2py.Web2py_logo;
  }

  @Nls
  @NotNull
  @Override
  public String getName() {
    return "Web2Py";
  }

  @Nullable
  @Override
  public Web2PyNewProjectSettings showGenerationSettings(VirtualFile baseDir) throws ProcessCanceledException {
    // Returns null; the settings come from the panel through getProjectSettings instead.
    return null;
  }

  @Override
  public JComponent getSettingsPanel(File baseDir) throws ProcessCanceledException {
    createPanel = new Web2PyProjectCreatePanel();
    // Each validator callback from the panel is passed on as a state-change event of this
    // generator.
    createPanel.registerValidators(new Runnable() {
      @Override
      public void run() {
        fireStateChanged();
      }
    });
    return createPanel;
  }

  @Override
  public Web2PyNewProjectSettings getProjectSettings() {
    // Builds a fresh settings object on every call and fills it from the panel's current values.
    final Web2PyNewProjectSettings result = new Web2PyNewProjectSettings();
    createPanel.saveSettings(result);
    return result;
  }

  @Override
  public void generateProject(@NotNull final Project project, @NotNull final VirtualFile baseDir,
                              @Nullable Web2PyNewProjectSettings settings, @NotNull final Module module) {
    // The signature allows null, but this method needs settings and reads from them immediately.
    assert settings != null;
    final String web2PyFolder = settings.getWeb2PyFolder();
    // web2py always goes in a fixed subfolder; for example, base directory /home/u/p gives
    // /home/u/p/web2py.
    final File web2pyDir = new File(baseDir.getPath() + "/web2py");
    final boolean created = FileUtil.createDirectory(web2pyDir);
    // If the directory cannot be created, an error dialog is queued on the Swing thread and no
    // later step runs.
    if (!created) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          Messages.showErrorDialog("Error creating project", "Project Creation Failed");
        }
      });
      return;
    }
    // A blank or whitespace-only folder setting means download; otherwise the chosen folder's
    // contents are copied in.
    if (StringUtil.isEmptyOrSpaces(web2PyFolder)) {
      downloadWeb2Py(project, web2pyDir);
    }
    else {
      copyExistingWeb2Py(web2pyDir, web2PyFolder);
    }

    final String applicationName = settings.getApplicationName();
    // createApplication clones applications/welcome, so it needs the files placed by the download
    // or copy step.
    createApplication(web2pyDir, applicationName);
    // Refreshing makes the newly written files visible to the virtual file system. The result may
    // be null, which addWeb2PySourceRoots tolerates.
    final VirtualFile root = LocalFileSystem.getInstance().refreshAndFindFileByPath(web2pyDir.getPath());
    addWeb2PySourceRoots(project, baseDir, root);

    // Module services and run configurations are set up only after the project has finished
    // initializing.
    StartupManager.getInstance(project).runWhenProjectIsInitialized(new Runnable() {
      @Override
      public void run() {
        final TemplatesService service = TemplatesService.getInstance(module);
        service.setTemplateLanguage("Web2Py");
        // The script is web2py.py in the framework root, and the working directory is set to that
        // same root.
        PyRunConfigurationFactory.getInstance().createPythonScriptRunConfiguration(module, web2pyDir.getPath()+"/web2py.py", true)
          .getBaseParams().setWorkingDirectory(web2pyDir.getPath());
        // Opening editors is deferred once more onto the application's UI event queue.
        ApplicationManager.getApplication().invokeLater(new Runnable() {
          @Override
          public void run() {
            // A blank name falls back to welcome, matching createApplication, which skips blank
            // names.
            String appName = "welcome";
            if (!StringUtil.isEmptyOrSpaces(applicationName)) {
              appName = applicationName;
            }
            final VirtualFile indexFile =
              LocalFileSystem.getInstance().refreshAndFindFileByPath(web2pyDir.getPath() + "/applications/" + appName + "/views/default/index.html");
            if (indexFile != null) {
              PsiFile file = PsiManager.getInstance(project).findFile(indexFile);
              if (file != null) {
                // The view opens without focus and the controller opens with focus, so default.py
                // ends up as the focused editor.
                file.navigate(false);
              }
            }
            final VirtualFile defaultFile =
              LocalFileSystem.getInstance().refreshAndFindFileByPath(web2pyDir.getPath() + "/applications/" + appName + "/controllers/default.py");
            if (defaultFile != null) {
              PsiFile file = PsiManager.getInstance(project).findFile(defaultFile);
              if (file != null) {
                file.navigate(true);
              }
            }
          }
        });
      }
    });
  }

  /**
   * Adds site-packages first when it exists, then the web2py root itself. A null root adds
   * nothing, since addSourceRoot returns early on null.
   */
  public static void addWeb2PySourceRoots(@NotNull Project project, @NotNull VirtualFile baseDir, @Nullable VirtualFile root) {
    if (root != null) {
      final VirtualFile siteDir = root.findChild("site-packages");
      if (siteDir != null)
        addSourceRoot(project, baseDir, siteDir);
    }

    addSourceRoot(project, baseDir, root);
  }

  private static void createApplication(@NotNull File baseDir, @NotNull String applicationName) {
    if (!StringUtil.isEmptyOrSpaces(applicationName)) {
      // For example, the name shop gives <web2py>/applications/shop.
      final File applicationDir = new File(baseDir.getPath() + "/applications/" + applicationName);
      final boolean created = FileUtil.createDirectory(applicationDir);
      if (!created) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            Messages.showErrorDialog("Error creating application " + applicationName, "Project Creation Failed");
          }
        });
        return;
      }

      try {
        final File welcome = new File(baseDir.getPath() + "/applications/welcome");
        // Copies the welcome application's contents into the new directory. On IOException a
        // dialog is shown and the directory created so far remains.
        FileUtil.copyDirContent(welcome, applicationDir);
      }
      catch (IOException e) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            Messages.showErrorDialog("Error creating application " + applicationName, "Project Creation Failed");
          }
        });
      }
    }
  }


  private static void downloadWeb2Py(@NotNull Project project, @NotNull File baseDir){
    final File tempFile;
    try {
      // The zip is written to this temporary file, and the finally block deletes it whether or not
      // the download succeeds.
      tempFile = FileUtil.createTempFile("web2py-generator", null);
    } catch (IOException e) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          Messages.showErrorDialog("Error creating project", "Project Creation Failed");
        }
      });
      return;
    }
    try {
      downloadAndUnzip(project, WEB2PY_SOURCE_URL, tempFile, baseDir);
    } catch (GeneratorException e) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            Messages.showErrorDialog("Error creating project", "Project Creation Failed");
          }
        });
    } finally {
      FileUtil.delete(tempFile);
    }
  }

  private static void copyExistingWeb2Py(@NotNull File baseDir, @NotNull String web2PyFolder){
    final File source = new File(web2PyFolder);
    try {
      // Copies the contents of the chosen folder rather than the folder itself, so a folder
      // holding web2py.py yields <base>/web2py/web2py.py, the path the run configuration uses.
      FileUtil.copyDirContent(source, baseDir);
    }
    catch (IOException e) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          Messages.showErrorDialog(e.getMessage(), "Project Creation Failed");
        }
      });
    }
  }

  private static void downloadAndUnzip(@Nullable Project project,
                                       @NotNull String url, @NotNull File tempFile, @NotNull File extractToDir)
    throws GeneratorException {
    // Both the download and the unzip run synchronously with progress, so the archive is already
    // extracted into extractToDir when this returns.
    GithubDownloadUtil.downloadContentToFileWithProgressSynchronously(
      project, url, "Downloading Web2Py", tempFile, "web2py", "web2py", false
    );
    ZipUtil.unzipWithProgressSynchronously(project, "Web2Py archive unzip", tempFile, extractToDir, true);
  }

  @NotNull
  @Override
  public ValidationResult validate(@NotNull String s) {
    // Checks only the last path segment of the location. For example, /home/u/my_app tests my_app,
    // which passes, while my-app fails before the panel's own checks run.
    String name = PythonStringUtil.getLastSuffix(s, String.valueOf(File.separatorChar));
    if (!StringUtil.isJavaIdentifier(name)) {
      return new ValidationResult("Project name should only contain letters, numbers and underscores");
    }
    return createPanel.getValidationResult(s);
  }

  @Nullable
  @Override
  public ValidationResult warningValidation(@Nullable Sdk sdk) {
    // Warnings come entirely from the panel.
    return createPanel.getWarnings();
  }

  public static void addSourceRoot(final Project project, final VirtualFile baseDir, final VirtualFile root) {
    // Only the first module is changed, and nothing happens when the project has no modules or the
    // root is null.
    final Module modules [] = ModuleManager.getInstance(project).getModules();
    if (modules.length <= 0 || root == null) {
      return;
    }
    // Root model changes must be made inside a write action.
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      @Override
      public void run() {
        final ModifiableRootModel modifiableModel = ModuleRootManager.getInstance(modules[0]).getModifiableModel();
        ContentEntry[] contentEntries = modifiableModel.getContentEntries();
        for (ContentEntry contentEntry : contentEntries) {
          // The source folder is added only to content entries whose file is baseDir; if none
          // matches, the commit makes no change.
          if (Comparing.equal(contentEntry.getFile(), baseDir)) {
            contentEntry.addSourceFolder(root, false);
          }
        }
        modifiableModel.commit();
      }
    });
  }
}
