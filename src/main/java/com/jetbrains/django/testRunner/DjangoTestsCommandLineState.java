/*
 * Builds the command line for running Django tests through the bundled DJANGO_TEST_MANAGE helper,
 * on top of the generic Python test state. The script parameters are "test" plus optional user
 * options, followed by the directory holding the manage file, or the project base path. Test specs
 * come from the configuration's space-separated target. The Django project root is placed first on
 * PYTHONPATH and serves as the working directory when none is configured. The environment also
 * receives Django test settings and manage module variables.
 */
package com.jetbrains.django.testRunner;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.PythonHelper;
import com.jetbrains.python.sdk.PythonEnvUtil;
import com.jetbrains.python.testing.PythonTRunnerConsoleProperties;
import com.jetbrains.python.testing.PythonTestCommandLineStateBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DjangoTestsCommandLineState extends PythonTestCommandLineStateBase {
  private final DjangoTestsRunConfiguration runConfiguration;

  public DjangoTestsCommandLineState(DjangoTestsRunConfiguration runConfiguration, ExecutionEnvironment env) {
    super(runConfiguration, env);
    this.runConfiguration = runConfiguration;
  }

  /**
   * Returns a list holding only the Django project root, or an empty list when there is no module
   * or no root.
   */
  protected Collection<String> collectPythonPath() {
    List<String> pathList = Lists.newArrayList();
    final Module module = runConfiguration.getModule();
    if (module != null) {
      String pt = DjangoUtil.getProjectRoot(module);
      if (pt != null) {
        return addDjangoRoot(pathList, pt);
      }
    }
    return pathList;
  }

  /**
   * Works on a copy, so the caller's collection is not changed. The root is prepended in
   * system-dependent form unless that exact string is already present. Example: ["/a"] with "/p"
   * on Unix gives ["/p", "/a"].
   */
  private static Collection<String> addDjangoRoot(@NotNull Collection<String> pathList, @NotNull String pt) {
    ArrayList<String> result = new ArrayList<String>(pathList);
    Set<String> roots = Sets.newHashSet(pathList);
    if (!roots.contains(FileUtil.toSystemDependentName(pt))) result.add(0, FileUtil.toSystemDependentName(pt));
    return result;
  }

  @Override
  protected void addBeforeParameters(GeneralCommandLine cmd) {
    // Fails if the command line has no "Script" parameter group.
    final ParamsGroup scriptParams = ObjectUtils.assertNotNull(cmd.getParametersList().getParamsGroup("Script"));
    // "test" comes first. The user's extra options follow only when they are enabled and not
    // blank, and addParametersString splits them into separate parameters.
    scriptParams.addParameter("test");
    final String args = runConfiguration.getOptions();
    if (runConfiguration.isUseOptions() && !StringUtil.isEmptyOrSpaces(args)) {
      scriptParams.addParametersString(args);
    }
  }

  @Override
  protected void addAfterParameters(GeneralCommandLine cmd) {
    final ParamsGroup script_params = ObjectUtils.assertNotNull(cmd.getParametersList().getParamsGroup("Script"));
    Module module = runConfiguration.getModule();
    Project project = runConfiguration.getProject();
    // When the configuration has no module, the project's Django module is used instead.
    if (module == null && project != null) {
      module = DjangoUtil.getDjangoModule(project);
    }
    if (module != null) {
      final VirtualFile manage = DjangoUtil.getManageFile(module);
      String workingDir = null;
      if (manage != null) {
        // The directory that contains the manage file.
        workingDir = manage.getParent().getPath();
      }
      if (workingDir == null) {
        // Without a manage file, the project base path is used.
        workingDir = project.getBasePath();
      }
      assert workingDir != null;

      // The directory is passed to the helper as a script argument, in system-dependent form.
      script_params.addParameters(FileUtil.toSystemDependentName(workingDir));
    }
  }

  @Override
  protected PythonHelper getRunner() {
    return PythonHelper.DJANGO_TEST_MANAGE;
  }

  @Override
  protected List<String> getTestSpecs() {
    List<String> specs = new ArrayList<String>();
    String target = runConfiguration.getTarget();
    if (!StringUtil.isEmptyOrSpaces(target)) {
          // Example: the target "app.tests app2.tests.FooTest" yields two specs; a blank target
          // yields none.
          for (String spec : StringUtil.split(target, " ")) {
            specs.add(spec);
            }
      }
    return specs;
  }

  @Override
  public void customizeEnvironmentVars(Map<String, String> envs, boolean passParentEnvs) {
    // The base environment is set up first. Django variables are added only when there is a
    // module, while PYTHONPATH is extended in every case, although collectPythonPath returns an
    // empty list when there is no module.
    super.customizeEnvironmentVars(envs, passParentEnvs);
    Module module = runConfiguration.getModule();
    if (null != module) {
      DjangoUtil.addCustomTestSettingsModule(module, envs, runConfiguration);
      DjangoUtil.addPyCharmManageModule(module, envs);
    }
    PythonEnvUtil.addToPythonPath(envs, collectPythonPath());
  }

  protected PythonTRunnerConsoleProperties createConsoleProperties(final Executor executor) {
    return new PythonTRunnerConsoleProperties(runConfiguration, executor, true);
  }

  @Override
  protected void setWorkingDirectory(@NotNull GeneralCommandLine cmd) {
    // An explicit working directory wins; otherwise the Django project root is used. If neither is
    // available, the command line's directory is left unchanged.
    final String workingDirectory = runConfiguration.getWorkingDirectory();
    if (!StringUtil.isEmptyOrSpaces(workingDirectory)) {
      cmd.withWorkDirectory(workingDirectory);
    }
    else {
      final Module module = runConfiguration.getModule();
      if (module != null) {
        final String pt = DjangoUtil.getProjectRoot(module);
        if (!StringUtil.isEmptyOrSpaces(pt)) {
          cmd.withWorkDirectory(pt);
        }
      }
    }
  }
}
