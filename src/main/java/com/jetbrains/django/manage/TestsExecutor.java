/*
 * Runs manage.py "test" as a Django tests run configuration rather than a plain process, so
 * results appear in the test runner. The parameters form the configuration's target. Existing
 * Django tests configurations of the project are searched for that exact target, and a new one is
 * built by the producer only when none matches. The chosen configuration is then started with the
 * default run executor.
 */
package com.jetbrains.django.manage;

import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.commandInterface.command.CommandExecutor;
import com.jetbrains.django.testRunner.DjangoTestsConfigurationProducer;
import com.jetbrains.django.testRunner.DjangoTestsConfigurationType;
import com.jetbrains.django.testRunner.DjangoTestsRunConfiguration;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs "test" as a Django tests run configuration with the parameters as its target (one with that target is reused), so
 * the results show in the test runner.
 */
final class TestsExecutor implements CommandExecutor {
  /**
   * Shared instance; the private constructor prevents any other.
   */
  static final CommandExecutor INSTANCE = new TestsExecutor();

  private TestsExecutor() {
  }

  @Override
  public void execute(@NotNull final String commandName, @NotNull final Module module, @NotNull final List<String> parameters,
                      @Nullable final ConsoleView consoleView) {
    final Project project = module.getProject();
    // Parameters ["polls", "--keepdb"] give the target "polls --keepdb"; an empty list gives an
    // empty target, which only matches a configuration whose target is also empty.
    final String target = StringUtil.join(parameters, " ");
    RunnerAndConfigurationSettings found = null;
    // The loop does not stop at a match, so if several configurations share the target, the last
    // one listed is run.
    for (final RunnerAndConfigurationSettings settings : RunManager.getInstance(project)
      .getConfigurationSettingsList(DjangoTestsConfigurationType.getInstance())) {
      // The type check comes before the cast so that a configuration of another class under this
      // type is skipped rather than failing the cast.
      if (settings.getConfiguration() instanceof DjangoTestsRunConfiguration &&
          target.equals(((DjangoTestsRunConfiguration)settings.getConfiguration()).getTarget())) {
        found = settings;
      }
    }
    ProgramRunnerUtil.executeConfiguration(project, found != null ? found : DjangoTestsConfigurationProducer.createConfiguration(module, target, project),
                                           DefaultRunExecutor.getRunExecutorInstance());
  }
}
