/*
 * Adds Django to the new-project wizard: it builds the settings panel, checks the chosen location
 * and interpreter, and generates the project. getSettingsPanel creates the panel and stores it in
 * a field. locationChanged, getProjectSettings, validate and warningValidation all read that
 * field, so they depend on getSettingsPanel having run first. generateProject can install Django
 * in a modal task and then installs a template engine. It then finds Django in the SDK and creates
 * the project inside a write action. Once the project is initialized, it adds a Django server run
 * configuration and opens settings.py and urls.py.
 */
package com.jetbrains.django;

import com.intellij.execution.ExecutionException;
import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.webcore.packaging.PackagesNotificationPanel;
import com.jetbrains.django.facet.DjangoProjectCreateWizardPanel;
import com.jetbrains.django.facet.DjangoWizardSettingsHolder;
import com.jetbrains.django.model.DjangoAdmin;
import com.jetbrains.django.run.DjangoServerRunConfigurationType;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.newProject.PyFrameworkProjectGenerator;
import com.jetbrains.python.newProject.PythonProjectGenerator;
import com.jetbrains.python.packaging.PyPackage;
import com.jetbrains.python.packaging.PyPackageManager;
import com.jetbrains.python.packaging.ui.PyPackageManagementService;
import com.jetbrains.python.run.PyRunConfigurationFactory;
import com.jetbrains.python.templateLanguages.PyTemplatesUtil;
import com.jetbrains.python.templateLanguages.TemplatesService;

import icons.PythonUltimateIcons;

import java.io.File;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoProjectGenerator extends PythonProjectGenerator<DjangoWizardSettingsHolder> implements PyFrameworkProjectGenerator {
  /**
   * Set only in getSettingsPanel, and each call there replaces the earlier panel.
   */
  private DjangoProjectCreateWizardPanel wizardPanel;

  @NotNull
  @Nls
  @Override
  public String getName() {
    return "Django";
  }

  @Override
  public String getFrameworkTitle() {
    return "Django";
  }

  @Override
  public boolean isFrameworkInstalled(Sdk sdk) {
    // Looks up the "django" package in the SDK. If the lookup fails with ExecutionException, the
    // method reports the framework as missing instead of throwing.
    PyPackage pp;
    try {
      pp = PyPackageManager.getInstance(sdk).findPackage("django", false);
    }
    catch (ExecutionException e) {
      return false;
    }
    return pp != null;
  }

  @Override
  public void locationChanged(@NotNull String newLocation) {
    super.locationChanged(newLocation);
    // Keeps the project name in the panel in step with each new location.
    wizardPanel.setProjectName(newLocation);
  }

  @Override
  public boolean acceptsRemoteSdk() {
    return false;
  }

  @Override
  public boolean supportsPython3() {
    return true;
  }

  @Nullable
  @Override
  public Icon getLogo() {
    return PythonUltimateIcons.Django.Django_logo;
  }

  @Override
  public DjangoWizardSettingsHolder showGenerationSettings(VirtualFile baseDir) throws ProcessCanceledException {
    // Returns null; the settings come from getProjectSettings, which reads the panel built in
    // getSettingsPanel.
    return null;
  }

  @Nullable
  @Override
  public JComponent getSettingsPanel(File baseDir) throws ProcessCanceledException {
    wizardPanel = new DjangoProjectCreateWizardPanel();
    // The initial project name is the base directory's last path component, for example "mysite"
    // for /tmp/mysite.
    wizardPanel.setProjectName(baseDir.getName());
    // registerValidator throws, so the panel may only call validate(). That call fires a state
    // change, which makes the wizard run its checks again.
    wizardPanel.registerValidators(new FacetValidatorsManager() {
      @Override
      public void registerValidator(FacetEditorValidator validator, JComponent... componentsToWatch) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void validate() {
        fireStateChanged();
      }
    });
    return wizardPanel;
  }

  @Override
  public DjangoWizardSettingsHolder getProjectSettings() {
    // Each call returns a new holder filled from the panel's current state.
    DjangoWizardSettingsHolder holder = new DjangoWizardSettingsHolder();
    wizardPanel.saveSettings(holder);
    return holder;
  }


  /**
   * The order matters: install Django, install the template engine, stop if the install failed,
   * find Django in the SDK, then create the project. Each failure shows an error and returns
   * without throwing.
   */
  public void generateProject(@NotNull final Project project,
                              @NotNull final VirtualFile baseDir,
                              @NotNull final DjangoWizardSettingsHolder settings,
                              @NotNull final Module module) {
    // A one-element array lets the anonymous task write the result, because captured locals must
    // be final. It starts true, so generation continues when no install is requested.
    final boolean[] hasDjango = {true};
    final Sdk sdk = settings.getSdk();
    final PyPackageManager packageManager = PyPackageManager.getInstance(sdk);
    if (settings.installFramework()) {
      // The flag is read right after this call, so the install has to finish before control comes
      // back; this modal task runs that way. The false argument makes it non-cancellable.
      ProgressManager.getInstance().run(new Task.Modal(project, "Installing Django", false) {
        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          indicator.setText("Installing Django...");
          try {
            packageManager.install("Django");
          }
          catch (final ExecutionException e) {
            hasDjango[0] = false;
            // The error panel is posted to the event thread with invokeLater because the task body
            // runs under the progress indicator.
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                PackagesNotificationPanel.showError("Install Django failed", PyPackageManagementService.toErrorDescription(Collections.singletonList(e), sdk));
              }
            });
          }
        }
      });

    }
    // Runs even when the Django install has just failed, because the hasDjango check comes after
    // this call.
    TemplatesService.getInstance(module).installTemplateEngine(settings, packageManager, project,
                                                               "django-");
    if (!hasDjango[0]) {
      return;
    }
    final String djangoPath = DjangoUtil.getDjangoPath(sdk);
    // A null path means Django was not found under the SDK home. The user sees a dialog naming
    // that home path, and nothing is created.
    if (djangoPath == null) {
      Messages.showErrorDialog(project,
                               "Error creating Django application: could not find Django installation under " + sdk.getHomePath(),
                               "Create Django Application");
      return;
    }

    // Project creation runs inside a write action, so its file changes happen under the write
    // lock.
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      @Override
      public void run() {
        try {
          DjangoAdmin.createProject(baseDir, djangoPath, settings, module, false);
          // The run configuration and the editors wait until the project is initialized. Opening
          // the files is deferred once more to the event thread.
          StartupManager.getInstance(project).runWhenProjectIsInitialized(new Runnable() {
            @Override
            public void run() {
              PyRunConfigurationFactory.getInstance().createRunConfiguration(module, DjangoServerRunConfigurationType.getInstance().getDjangoFactory());
              ApplicationManager.getApplication().invokeLater(new Runnable() {
                @Override
                public void run() {
                  // The files are looked up in the subdirectory named after the project. If that
                  // directory is missing, findChild gives null and nothing opens.
                  openFilesInEditor(project, baseDir.findChild(settings.getProjectName()), DjangoNames.SETTINGS_FILE, DjangoNames.URLS_FILE);
                }
              });
            }
          });
        }
        catch (ExecutionException e) {
          // A failure from createProject only shows a dialog; the run configuration and editors
          // are then never scheduled.
          Messages.showErrorDialog(project, "Error creating Django application: " + e.getMessage(), "Create Django Application");
        }
      }
    });
  }

  @NotNull
  @Override
  public ValidationResult validate(@NotNull String baseDirPath) {
    // Takes the text after the last platform path separator as the directory name that validation
    // checks.
    final String baseDirName = PythonStringUtil.getLastSuffix(baseDirPath, String.valueOf(File.separatorChar));
    // The checks run in order: the name rules, then the panel's Django names, then the panel's own
    // result. The first failing result is returned and the later checks are skipped.
    ValidationResult result = DjangoProjectCreateWizardPanel.validateProjectName(baseDirName);
    if (result.isOk()) {
      result = wizardPanel.validateDjangoNames(baseDirName);
      if (result.isOk()) {
        result = wizardPanel.getValidationResult();
      }
    }
    return result;
  }

  @Override
  public ValidationResult warningValidation(@Nullable Sdk sdk) {
    final ValidationResult validationResult = PyTemplatesUtil.checkInstalled(sdk, wizardPanel.getTemplatesPanel(), "django-");
    // A non-null template-engine result, found with the "django-" prefix, takes priority.
    // Otherwise the superclass warning applies.
    return validationResult != null ? validationResult : super.warningValidation(sdk);
  }

  public static void openFilesInEditor(Project project, VirtualFile directory, String... names) {
    // A null directory, for example from a failed findChild, opens nothing.
    if (directory == null) return;
    final PsiDirectory psiDirectory = PsiManager.getInstance(project).findDirectory(directory);
    if (psiDirectory != null) {
      for (String name : names) {
        // Names with no matching file are skipped. So with settings.py and urls.py, a missing
        // urls.py leaves settings.py open without focus.
        final PsiFile file = psiDirectory.findFile(name);
        if (file != null) {
          // only the last opened file takes the focus
          final boolean focusEditor = name == names [names.length - 1];
          file.navigate(focusEditor);
        }
      }
    }
  }
}
