/*
 * Adds Pyramid to the Python new-project wizard. getSettingsPanel creates the form and keeps it in
 * createPanel; getProjectSettings, warningValidation and locationChanged all read that field, so
 * they only work after it has run. generateProject can install Pyramid in a modal task and then
 * sets up the template engine. In a write action it runs the pcreate entry point through a Python
 * helper, which writes the scaffold into the project directory. Once the project is initialized it
 * generates templates and run configurations, wires the template engine into the generated files,
 * and opens views.py.
 */
package com.jetbrains.pyramid.project;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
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
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.webcore.packaging.PackagesNotificationPanel;
import com.jetbrains.python.PythonHelper;
import com.jetbrains.python.PythonHelpersLocator;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.newProject.PyFrameworkProjectGenerator;
import com.jetbrains.python.newProject.PythonProjectGenerator;
import com.jetbrains.python.packaging.PyPackage;
import com.jetbrains.python.packaging.PyPackageManager;
import com.jetbrains.python.packaging.ui.PyPackageManagementService;
import com.jetbrains.python.sdk.PySdkUtil;
import com.jetbrains.python.templateLanguages.PyTemplatesUtil;
import com.jetbrains.python.templateLanguages.TemplatesService;

import icons.PythonUltimateIcons;

import java.io.File;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyramidProjectGenerator extends PythonProjectGenerator<PyramidNewProjectSettings> implements PyFrameworkProjectGenerator {
  private PyramidProjectCreatePanel createPanel;

  @Override
  public String getFrameworkTitle() {
    return "Pyramid";
  }

  @Override
  public boolean isFrameworkInstalled(Sdk sdk) {
    PyPackage pyramid;
    // A failed package lookup is reported as "not installed" rather than passed on to the caller.
    try {
      pyramid = PyPackageManager.getInstance(sdk).findPackage("pyramid", false);
    }catch (ExecutionException e) {
      return false;
    }
    return pyramid != null;
  }

  @Override
  public boolean acceptsRemoteSdk() {
    return false;
  }

  @Override
  public boolean supportsPython3() {
    return true;
  }

  @Override
  public Icon getLogo() {
    return PythonUltimateIcons.Pyramid.Pyramid_logo;
  }

  @Override
  @NotNull
  @Nls
  public String getName() {
    return "Pyramid";
  }

  @Override
  @Nullable
  public PyramidNewProjectSettings showGenerationSettings(final VirtualFile baseDir) throws ProcessCanceledException {
    return null;
  }

  @Override
  public JComponent getSettingsPanel(File baseDir) throws ProcessCanceledException {
    // Only the directory's last name reaches the panel, e.g. "/home/u/MyApp" becomes "MyApp".
    createPanel = new PyramidProjectCreatePanel(baseDir.getName());
    // The adapter turns each validate() call from the template panel into fireStateChanged, so the
    // wizard checks again. Any call to registerValidator throws UnsupportedOperationException.
    createPanel.registerValidators(
      new FacetValidatorsManager() {

        @Override
        public void registerValidator(FacetEditorValidator validator, JComponent... componentsToWatch) {
          throw new UnsupportedOperationException();
        }

        @Override
        public void validate() {
          fireStateChanged();
        }
      });
    return createPanel.createCenterPanel();
  }

  @Override
  public PyramidNewProjectSettings getProjectSettings() {
    // Builds a new settings object from the panel's current state on each call.
    PyramidNewProjectSettings settings = new PyramidNewProjectSettings();
    createPanel.saveSettings(settings);
    return settings;
  }

  @Override
  public void generateProject(@NotNull final Project project, @NotNull final VirtualFile baseDir,
                              @Nullable final PyramidNewProjectSettings settings, @NotNull final Module module) {
    // Settings are required; without assertions enabled, a null would fail at getSdk on the next
    // line.
    assert settings != null;
    // A one-element array lets the anonymous Task record a failure, since captured locals must be
    // effectively final. It starts as true, so the later steps run when installation is not
    // requested.
    final boolean[] hasPyramid = new boolean[] {true};
    final Sdk sdk = settings.getSdk();
    final PyPackageManager packageManager = PyPackageManager.getInstance(sdk);
    if (settings.installFramework()) {
      // A Task.Modal runs modally and cannot be cancelled (false), so hasPyramid is settled before
      // it is checked below.
      ProgressManager.getInstance().run(new Task.Modal(project, "Installing Pyramid", false) {
        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          indicator.setText("Installing Pyramid...");
          try {
            packageManager.install("Pyramid");
          }
          catch (ExecutionException e) {
            hasPyramid[0] = false;
            // The task runs off the Swing event thread, so the error panel is shown through
            // invokeLater.
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                PackagesNotificationPanel.showError("Install Pyramid failed", PyPackageManagementService.toErrorDescription(Collections.singletonList(e), sdk));
              }
            });
          }
        }
      });
    }
    // Runs before the failure check, so the template engine is set up even when installing Pyramid
    // failed.
    TemplatesService.getInstance(module).installTemplateEngine(settings, packageManager, project, "pyramid_");
    if (!hasPyramid[0]) {
      return;
    }

    final String scaffold = settings.getScaffold();
    PythonHelpersLocator.getHelperPath("pycharm/pycharm_load_entry_point.py");
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      @Override
      public void run() {
        final String homePath = sdk.getHomePath();
        if (homePath != null) {
          // The variables tell the helper to load the "pcreate" entry point of the "pyramid"
          // distribution. It runs in the parent directory, e.g. "pcreate -s alchemy MyApp" from
          // "/home/u", so the scaffold fills baseDir itself. The wait limit is 5000 ms.
          final ImmutableMap<String, String> envmap = ImmutableMap.of("PYCHARM_EP_DIST", "pyramid", "PYCHARM_EP_NAME", "pcreate");
          ProcessOutput out = PySdkUtil.getProcessOutput(PythonHelper.LOAD_ENTRY_POINT.newCommandLine(homePath, Lists.newArrayList(
            "-s", scaffold, baseDir.getName())), baseDir.getParent().getPath(), envmap, 5000);
          // Any stderr text, even a warning, counts as failure and skips templates, run
          // configurations and navigation. A null home path skips pcreate but still runs the later
          // steps.
          if (out.getStderr().length() > 0) {
            showCreationError(out.getStderr(), project);
            return;
          }
        }
        // Deferred until the project is initialized, since module-level services and PSI are used
        // for the generated files.
        StartupManager.getInstance(project).runWhenProjectIsInitialized(new Runnable() {
          @Override
          public void run() {
            TemplatesService.getInstance(module).generateTemplates(settings, baseDir);
            PyramidUtils.createRunConfigurations(module, baseDir);
            configureTemplateEngine(project, settings, baseDir);
            ApplicationManager.getApplication().invokeLater(new Runnable() {
              @Override
              public void run() {
                //navigate to views.py
                final VirtualFile packageFolder = baseDir.findChild(baseDir.getName().toLowerCase());
                if (packageFolder != null) {
                  final PsiDirectory packageDir = PsiManager.getInstance(project).findDirectory(packageFolder);
                  if (packageDir != null) {
                    final PsiFile views = packageDir.findFile("views.py");
                    if (views != null) {
                      views.navigate(true);
                    }
                  }
                }
              }
            });
          }
        });
        
      }
    });
  }

  private static void configureTemplateEngine(@Nullable final Project project,
                                              @NotNull final PyramidNewProjectSettings settings,
                                              @NotNull final VirtualFile projectRoot) {
    // No PSI files are passed to the command, so the action edits documents found from
    // projectRoot.
    new PyramidProjectGeneratorTemplateEngineAction(project, new PsiFile[0], projectRoot, settings).execute();
  }

  private static void showCreationError(final String message, final Project project) {
    Messages.showErrorDialog(project, "Error creating Pyramid project: " + message, "Create Pyramid Project");
  }

  @Override
  @NotNull
  public ValidationResult validate(@NotNull final String baseDirPath) {
    // Takes the last path segment, e.g. "/home/u/my_app" gives "my_app", which passes. "my-app" or
    // "2app" fails the Java identifier check.
    final String name = PythonStringUtil.getLastSuffix(baseDirPath, String.valueOf(File.separatorChar));
    if (!StringUtil.isJavaIdentifier(name)) {
      return new ValidationResult("Project name should only contain letters, numbers and underscores");
    }
    return ValidationResult.OK;
  }

  @Override
  public ValidationResult warningValidation(@Nullable Sdk sdk) {
    // A template-installation problem takes precedence; the superclass warning is used only when
    // that check returns null.
    final ValidationResult result = PyTemplatesUtil.checkInstalled(sdk, createPanel.getTemplatesPanel(), "pyramid_");
    return result != null ? result : super.warningValidation(sdk);
  }

  @Override
  public void locationChanged(@NonNls @NotNull String projectName) {
    // Lowercased to match the lowercased templates folder the panel was built with.
    createPanel.getTemplatesPanel().locationChanged(projectName.toLowerCase());
  }
}
