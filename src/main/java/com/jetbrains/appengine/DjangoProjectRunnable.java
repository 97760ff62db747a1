/*
 * Creates a Django project in the new App Engine project, using the Django that ships inside the
 * selected App Engine SDK. The generator runs it inside a write action, and every failure is shown
 * as an error dialog instead of being thrown to the caller.
 */
package com.jetbrains.appengine;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.appengine.facet.AppEngineWizardSettingsHolder;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.django.model.DjangoAdmin;

final class DjangoProjectRunnable implements Runnable {
  final AppEngineWizardSettingsHolder settings;
  final Project project;
  final VirtualFile baseDir;
  final Module module;

  DjangoProjectRunnable(AppEngineWizardSettingsHolder settings, Project project, VirtualFile baseDir, Module module) {
    this.settings = settings;
    this.project = project;
    this.baseDir = baseDir;
    this.module = module;
  }

  @Override
  public void run() {
    // The Django bin folder is looked up within the App Engine SDK folder; null means the SDK has
    // no usable Django, so the method reports this and stops.
    final VirtualFile binFolder = AppEngineUtil.getDjangoBinFolder(settings.getAppEngineSdkFolder());
    if (binFolder == null) {
      Messages.showErrorDialog(project,
                               "Incorrect or corrupted App Engine SDK: cannot find Django installation",
                               "Create App Engine Application");
      return;
    }
    try {
      // The canonical path of the bin folder is passed so that Django's tools are taken from that
      // SDK.
      DjangoAdmin.createProject(baseDir, binFolder.getCanonicalPath(), settings, module, false);
    }
    catch (ExecutionException e) {
      Messages.showErrorDialog(project, "Error creating Django application: " + e.getMessage(),
                               "Create App Engine Application");
    }
  }
}
