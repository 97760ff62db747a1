// Stand-in for the host's enum: the Python helper scripts (in PythonHelpersLocator's folder) that the plug-ins run.
package com.jetbrains.python;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.jetbrains.python.sdk.PythonEnvUtil;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public enum PythonHelper {
  DJANGO_MANAGE("django_manage.py"),
  MANAGE_TASKS_PROVIDER("manage_tasks_provider.py"),
  DJANGO_TEST_MANAGE("django_test_manage.py"),
  COVERAGE("run_coverage.py"),
  /** The bundled coverage.py: none here, so the interpreter's own is imported. */
  COVERAGEPY("coveragepy"),
  /** Runs the console script of a distribution's entry point (named by the PYCHARM_EP_DIST and PYCHARM_EP_NAME variables). */
  LOAD_ENTRY_POINT("pycharm/pycharm_load_entry_point.py");

  private final String myPath;

  PythonHelper(String path) {
    myPath = path;
  }

  /** The script's path. */
  @NotNull
  public String asParamString() {
    return PythonHelpersLocator.getHelperPath(myPath);
  }

  /** The folder to put on the Python path: the helpers' folder for scripts, the package folder for a package. */
  @NotNull
  public String getPythonPathEntry() {
    return myPath.endsWith(".py") ? PythonHelpersLocator.getHelpersRoot().getPath() : asParamString();
  }

  public void addToPythonPath(@NotNull Map<String, String> environment) {
    PythonEnvUtil.addToPythonPath(environment, Collections.singleton(getPythonPathEntry()));
  }

  /** The script into the group, its folder on the command line's Python path. */
  public void addToGroup(@NotNull ParamsGroup group, @NotNull GeneralCommandLine cmd) {
    addToPythonPath(cmd.getEnvironment());
    group.addParameter(asParamString());
  }

  /** The interpreter running this helper with the parameters. */
  @NotNull
  public GeneralCommandLine newCommandLine(@NotNull String sdkPath, @NotNull java.util.List<String> parameters) {
    GeneralCommandLine commandLine = new GeneralCommandLine();
    commandLine.setExePath(sdkPath);
    commandLine.getParametersList().add(asParamString());
    for (String parameter : parameters) commandLine.getParametersList().add(parameter);
    addToPythonPath(commandLine.getEnvironment());
    return commandLine;
  }
}
