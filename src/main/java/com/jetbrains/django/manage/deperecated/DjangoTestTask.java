/*
 * Runs Django tests for a chosen app through a Django tests run configuration. Without given
 * options it gathers them by dialog, joins them into a test target, and reuses a saved
 * configuration with that target or creates one.
 */
package com.jetbrains.django.manage.deperecated;

import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.django.testRunner.DjangoTestsConfigurationProducer;
import com.jetbrains.django.testRunner.DjangoTestsConfigurationType;
import com.jetbrains.django.testRunner.DjangoTestsRunConfiguration;
import com.jetbrains.django.ui.DjangoBundle;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class DjangoTestTask extends AppCommand {
  DjangoTestTask() {
    // requiresApp false puts the all-apps choice first, which yields an empty target.
    super("test", false);
  }


  @Override
  public void execute(@NotNull Module module, List<String> options, boolean showOptions) {
    Project project = module.getProject();
    try {
      if (options == null) {
        try {
          if (showOptions) {
            options = askForParameters(module);
          }
          else {
            options = getAdditionalParameters(module);
          }
        }
        catch (Exception e) {
          // Failures while gathering options, such as having no installed apps, show their message
          // and stop before anything runs.
          Messages.showErrorDialog(e.getMessage(), "Run manage.py");
          return;
        }
        // A null result, as from a cancelled app dialog, stops without running.
        if (options == null) return;
      }
      // Options are joined with spaces, e.g. ["polls"] gives target "polls" and the all-apps
      // choice gives "".
      ProgramRunnerUtil.executeConfiguration(project, getConfiguration(module, StringUtil.join(options, " ")),
                                             DefaultRunExecutor.getRunExecutorInstance());
    }
    catch (Exception e) {
      Messages.showErrorDialog(DjangoBundle.message("manage.run.error") + e.getMessage(),
                               DjangoBundle.message("django"));
    }
  }


  private static RunnerAndConfigurationSettings getConfiguration(@NotNull Module module, @NotNull String target) {
    Project project = module.getProject();
    List<RunnerAndConfigurationSettings> configurations = RunManager.getInstance(project).
      getConfigurationSettingsList(DjangoTestsConfigurationType.getInstance());
    for (RunnerAndConfigurationSettings settings : configurations) {
      if (!(settings.getConfiguration() instanceof DjangoTestsRunConfiguration)) continue;

      // The first saved configuration whose target equals this one is reused; otherwise a new one
      // is created for the module.
      if (Comparing.equal(target, ((DjangoTestsRunConfiguration)settings.getConfiguration()).getTarget())) {
        return settings;
      }
    }
    return DjangoTestsConfigurationProducer.createConfiguration(module, target, project);
  }
}
