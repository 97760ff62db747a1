/*
 * Sets up a new Google App Engine project from the new-project wizard: it builds and validates the
 * settings panel, then on generation sets the project SDK and writes the application files inside
 * a write action, and adds Django or Flask depending on the chosen third-party library. Facet
 * creation, library setup, template generation, a file-system refresh and opening app.yaml and
 * main.py are deferred until the project is initialized. The settings panel is the shared state:
 * getSettingsPanel must run before warningValidation, getProjectSettings, validate or
 * locationChanged, since all of them dereference it without a null check.
 */
package com.jetbrains.appengine;

import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.PsiTestUtil;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.facet.AppEngineFacetConfiguration;
import com.jetbrains.appengine.facet.AppEngineFacetType;
import com.jetbrains.appengine.facet.AppEngineNewProjectPanel;
import com.jetbrains.appengine.facet.AppEngineWizardSettingsHolder;
import com.jetbrains.appengine.run.AppEngineServerRunConfigurationType;
import com.jetbrains.appengine.util.AppEngineProjectCreator;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.django.DjangoProjectGenerator;
import com.jetbrains.python.newProject.PyFrameworkProjectGenerator;
import com.jetbrains.python.newProject.PythonProjectGenerator;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.run.PyRunConfigurationFactory;
import com.jetbrains.python.sdk.PythonSdkType;
import com.jetbrains.python.templateLanguages.PyTemplatesUtil;
import com.jetbrains.python.templateLanguages.TemplateLanguagePanel;
import com.jetbrains.python.templateLanguages.TemplatesService;

import icons.PythonUltimateIcons;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppEngineProjectGenerator extends PythonProjectGenerator implements PyFrameworkProjectGenerator {

  /**
   * Assigned only by getSettingsPanel; each later call replaces it with a fresh panel for the
   * given directory.
   */
  private AppEngineNewProjectPanel settingsPanel;

  @NotNull
  @Nls
  @Override
  public String getName() {
    return "Google App Engine";
  }

  @Override
  public AppEngineWizardSettingsHolder showGenerationSettings(VirtualFile baseDir) throws ProcessCanceledException {
    return null;
  }

  @Override
  public JComponent getSettingsPanel(File baseDir) throws ProcessCanceledException {
    settingsPanel = new AppEngineNewProjectPanel(baseDir.getName());
    // Adapter handed to the panel: when the panel's validators call validate, it forwards to
    // fireStateChanged so the wizard re-checks its state, while registering a validator through it
    // throws.
    FacetValidatorsManager validationManager = new FacetValidatorsManager() {
      @Override
      public void registerValidator(FacetEditorValidator validator, JComponent... components) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void validate() {
        fireStateChanged();
      }
    };
    settingsPanel.registerValidators(validationManager);
    return settingsPanel;
  }

  @Override
  public ValidationResult warningValidation(@Nullable Sdk sdk) {
    TemplateLanguagePanel panel = settingsPanel.getTemplatesPanel();
    // Without a templates panel there is nothing extra to check, so the default warning applies.
    if (panel == null) {
      return super.warningValidation(sdk);
    }
    ValidationResult result = PyTemplatesUtil.checkInstalled(sdk, panel, "pyramid_");
    // A null result from the template check means no warning of its own, so the default warning is
    // used in that case too.
    return result == null ? super.warningValidation(sdk) : result;
  }

  @Override
  public AppEngineWizardSettingsHolder getProjectSettings() {
    // A new holder is filled from the panel's current contents on every call, so later edits in
    // the panel are not reflected in holders returned earlier.
    AppEngineWizardSettingsHolder settings = new AppEngineWizardSettingsHolder();
    settingsPanel.saveSettings(settings);
    return settings;
  }

  public void generateProject(@NotNull final Project project,
                              @NotNull final VirtualFile baseDir,
                              @NotNull final AppEngineWizardSettingsHolder settings,
                              @NotNull final Module module) {
    // The SDK and the application files are set up first, in one write action; an IOException is
    // reported in a dialog and generation still goes on to the steps below.
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      @Override
      public void run() {
        try {
          SdkConfigurationUtil.setDirectoryProjectSdk(project, settings.getSdk());
          AppEngineProjectCreator.createProject(baseDir, settings);
        }
        catch (IOException e) {
          Messages.showErrorDialog(project, "Error creating Google App Engine application: " + e.getMessage(),
                                   "Create App Engine Application");
        }
      }
    });
    // Runs outside the write action above because it opens its own write actions and, for Flask,
    // runs a modal install task.
    createFrameworkProject(project, baseDir, settings, module);

    // Facet, library, templates and editor tabs need an initialized project, so this whole block
    // is deferred until then.
    StartupManager.getInstance(project).runWhenProjectIsInitialized(new Runnable() {
      @Override
      public void run() {
        setupAppEngineFacet(module, settings, baseDir.getPath());
        AppEngineUtil.initAppEngineModuleLibrary(module, null, settings.getAppEngineSdkFolder(), baseDir.getPath());
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
          public void run() {
            // Templates are generated only when no project name is set and a templates folder was
            // chosen.
            if (settings.getProjectName() == null && settings.getTemplatesFolder() != null) {
              TemplatesService.getInstance(module).generateTemplates(settings, baseDir);
            }
          }
        });
        // A synchronous refresh (false means not asynchronous) makes the generated files visible
        // before app.yaml and main.py are opened.
        baseDir.getFileSystem().refresh(false);
        DjangoProjectGenerator.openFilesInEditor(project, baseDir, "app.yaml", "main.py");
      }
    });
  }

  private static void createFrameworkProject(Project project,
                                             final VirtualFile baseDir,
                                             AppEngineWizardSettingsHolder settings,
                                             Module module) {
    // Exact, case-sensitive match; any other value, including null, adds no framework.
    if ("Django".equals(settings.getThirdPartyLib())) {
      ApplicationManager.getApplication().runWriteAction(new DjangoProjectRunnable(settings, project, baseDir, module));
    }
    if ("Flask".equals(settings.getThirdPartyLib())) {
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        @Override
        public void run() {
          try {
            // A failure here is rethrown unchecked, so it leaves the write action and aborts the
            // rest of the Flask setup.
            VfsUtil.createDirectories(baseDir.getPath() + "/lib");
          }
          catch (IOException e) {
            throw new RuntimeException(e);
          }
        }
      });
      VirtualFile lib = baseDir.findChild("lib");
      // If the lib directory cannot be found after creation, Flask is neither installed nor marked
      // as a source root.
      if (lib == null) return;
      ProgressManager.getInstance().run(new FlaskInstallTask(project, "Installing Flask", false, settings, lib));
      // The lib folder is marked as a source root after the modal install task.
      markSourceRoot(project, baseDir, lib);
    }
  }

  private static void markSourceRoot(Project project, final VirtualFile baseDir, @NotNull final VirtualFile lib) {
    final Module[] modules = ModuleManager.getInstance(project).getModules();
    // With no modules there is nothing to mark, so the write action is skipped.
    if (modules.length > 0) {
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        @Override
        public void run() {
          for (Module module : modules) {
            PsiTestUtil.addSourceRoot(module, baseDir);
          }
          // The base directory becomes a source root of every module, but lib only of the first
          // one.
          PsiTestUtil.addSourceRoot(modules[0], lib);
        }
      });
    }
  }

  @NotNull
  @Override
  public ValidationResult validate(@NotNull String baseDirPath) {
    // The result comes entirely from the panel's own validation; baseDirPath is not consulted.
    final ValidationResult validationResult = settingsPanel.getAppEngineWizardSettingsPanel().getValidationResult();
    return validationResult;
  }

  private static void setupAppEngineFacet(final Module module, final AppEngineWizardSettingsHolder settings, final String root) {
    final AppEngineFacet facet = AppEngineFacet.getInstance(module);
    // A facet is created only when the module has none; the server run configuration below is
    // created on every call either way.
    if (facet == null) {
      AppEngineFacetConfiguration configuration = AppEngineFacetType.getDefaultConfiguration(module.getProject());
      configuration.setSdkFolder(settings.getAppEngineSdkFolder());
      configuration.setProjectRoot(root);
      AppEngineFacetType.createAppEngineFacet(module, configuration);
    }
    PyRunConfigurationFactory.getInstance().createRunConfiguration(module, AppEngineServerRunConfigurationType.getInstance().getConfigurationFactory());
  }

  @Override
  public String getFrameworkTitle() {
    return "App Engine";
  }

  @Override
  public boolean isFrameworkInstalled(Sdk sdk) {
    LanguageLevel languageLevel = PythonSdkType.getLanguageLevelForSdk(sdk);
    // Counts as installed exactly when the SDK is not Python 3, so a Python 2 interpreter yields
    // true.
    return !languageLevel.isPy3K();
  }

  @Override
  public boolean acceptsRemoteSdk() {
    return false;
  }

  @Override
  public boolean supportsPython3() {
    return false;
  }

  @Nullable
  @Override
  public Icon getLogo() {
    return PythonUltimateIcons.Appengine.AppEngine_logo;
  }

  @Override
  public void locationChanged(@NotNull String location) {
    // The chosen location string is used directly as the application id.
    settingsPanel.getAppEngineWizardSettingsPanel().setApplicationId(location);
  }

  @Override
  public void generateProject(@NotNull Project project,
                              @NotNull VirtualFile baseDir,
                              @NotNull Object settings,
                              @NotNull Module module) {
    // Casts the generic settings to the wizard holder; any other type fails with a
    // ClassCastException.
    generateProject(project, baseDir, (AppEngineWizardSettingsHolder)settings, module);
  }
}
