/*
 * Installs the Flask package into the project's lib directory, running as a modal progress task
 * with the interpreter chosen in the wizard settings. The install is followed by a refresh of that
 * interpreter's package manager, and a failure is reported as a notification instead of being
 * thrown, so project creation continues either way.
 */
package com.jetbrains.appengine;

import com.google.common.collect.Lists;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.webcore.packaging.PackagesNotificationPanel;
import com.jetbrains.appengine.facet.AppEngineWizardSettingsHolder;
import com.jetbrains.python.packaging.PyPackageManager;
import com.jetbrains.python.packaging.PyRequirement;
import com.jetbrains.python.packaging.ui.PyPackageManagementService;

import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * The generator runs this task once, right after creating the lib directory and before marking it
 * as a source root.
 */
final class FlaskInstallTask extends Task.Modal {
  final AppEngineWizardSettingsHolder settings;
  final VirtualFile lib;

  FlaskInstallTask(Project project,
                          String title,
                          boolean canBeCancelled,
                          AppEngineWizardSettingsHolder settings,
                          VirtualFile lib) {
    super(project, title, canBeCancelled);
    this.settings = settings;
    this.lib = lib;
  }

  @Override
  public void run(@NotNull ProgressIndicator indicator) {
    indicator.setText("Installing Flask...");
    final Sdk targetSdk = settings.getSdk();
    final PyPackageManager manager = PyPackageManager.getInstance(targetSdk);
    List<PyRequirement> flask = Collections.singletonList(PyRequirement.fromString("Flask"));
    try {
      // The pip-style "-t" option targets the lib directory, so Flask is copied into the project
      // rather than installed into the interpreter's site-packages.
      List<String> flaskOptions = Lists.newArrayList("-t", lib.getPath());
      manager.install(flask, flaskOptions);
      // Refreshes the manager's cached package list, only after a successful install.
      manager.refresh();
    }
    catch (final ExecutionException e) {
      // The task runs off the event dispatch thread, so the error notification is posted back to
      // it with invokeLater.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          String description = PyPackageManagementService.toErrorDescription(Collections.singletonList(e), targetSdk);
          PackagesNotificationPanel.showError("Install Flask failed", description);
        }
      });
    }
  }
}
