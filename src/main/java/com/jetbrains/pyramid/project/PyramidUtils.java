/*
 * Detects a Pyramid project from the layout of its base directory and sets up run configurations
 * for one. isPyramidProject reads only the element's Python SDK and the project base directory.
 * createRunConfigurations takes a module and a base directory and builds two configurations: a
 * unit-test one that runs setup.py, and a Pyramid server one pointed at development.ini. The class
 * holds no state.
 */
package com.jetbrains.pyramid.project;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.jetbrains.pyramid.run.PyramidRunConfiguration;
import com.jetbrains.pyramid.run.PyramidRunConfigurationType;
import com.jetbrains.python.run.PyRunConfigurationFactory;
import com.jetbrains.python.sdk.PythonSdkType;
import com.jetbrains.python.testing.AbstractPythonTestRunConfiguration;
import com.jetbrains.python.testing.PythonTestConfigurationType;
import com.jetbrains.python.testing.unittest.PythonUnitTestRunConfiguration;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class PyramidUtils {
  /**
   * Only static helpers, so instances are never needed.
   */
  private PyramidUtils() {
  }

  /**
   * Returns true only when a Python SDK is found for the element and the base directory holds
   * setup.py, development.ini and a package directory named after itself in lower case. That
   * package directory must in turn hold static, templates and views.py; any missing piece gives
   * false.
   */
  public static boolean isPyramidProject(@NotNull PsiElement element) {
    final Sdk sdk = PythonSdkType.getSdk(element);
    if (sdk == null) return false;
    final VirtualFile baseDir = element.getProject().getBaseDir();
    if (baseDir == null) return false;
    // For a base directory named MyApp, the package directory looked up is myapp.
    VirtualFile projectDir = baseDir.findChild(baseDir.getName().toLowerCase());
    VirtualFile setupPy = baseDir.findChild("setup.py");
    VirtualFile iniFile = baseDir.findChild("development.ini");
    if (projectDir == null || setupPy == null || iniFile == null) return false;

    VirtualFile staticDir = projectDir.findChild("static");
    VirtualFile templatesDir = projectDir.findChild("templates");
    VirtualFile viewsFile = projectDir.findChild("views.py");

    return !(staticDir == null || templatesDir == null || viewsFile == null);
  }
  public static void createRunConfigurations(Module module, VirtualFile baseDir) {
    final PythonTestConfigurationType.PythonUnitTestConfigurationFactory factory = PythonTestConfigurationType.getInstance().PY_UNITTEST_FACTORY;
    final RunManager runManager = RunManager.getInstance(module.getProject());
    final RunnerAndConfigurationSettings settings = runManager.createRunConfiguration(module.getName(), factory);
    final PythonUnitTestRunConfiguration configuration = (PythonUnitTestRunConfiguration)settings.getConfiguration();
    configuration.setName("Tests in setup.py");
    configuration.setTestType(AbstractPythonTestRunConfiguration.TestType.TEST_SCRIPT);
    // The script path uses the platform separator, so a base path C:/work/app becomes
    // C:\work\app\setup.py on Windows, while the working directory keeps the raw path.
    configuration.setScriptName(
      FileUtil.toSystemDependentName(baseDir.getPath()) +
        File.separator +
        "setup.py"
    );
    configuration.setWorkingDirectory(baseDir.getPath());
    configuration.setUseModuleSdk(true);
    configuration.setModule(module);
    runManager.addConfiguration(settings, false);

    final PyramidRunConfigurationType.PyramidRunConfigurationFactory pyramidFactory = PyramidRunConfigurationType.getInstance().PYRAMID_FACTORY;
    // The server configuration comes from the Python run factory for this module and gets the ini
    // file under the base directory as its config file.
    final PyramidRunConfiguration runConfiguration = (PyramidRunConfiguration)PyRunConfigurationFactory.getInstance().createRunConfiguration(module, pyramidFactory).getConfiguration();
    runConfiguration.setConfFile(FileUtil.toSystemDependentName(baseDir.getPath()) + File.separator + "development.ini");
    runConfiguration.setWorkingDirectory(baseDir.getPath());
    return;
  }

}
