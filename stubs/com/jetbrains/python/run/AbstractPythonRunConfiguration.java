// Stand-in for the host's class: a run configuration of a Python process; the interpreter is python3 on PATH unless SDK_HOME is set.
package com.jetbrains.python.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractPythonRunConfiguration<T extends AbstractPythonRunConfiguration<T>>
  extends RunConfigurationBase implements AbstractPythonRunConfigurationParams {
  private final Project myProject;
  private final ConfigurationFactory myFactory;
  private final RunConfigurationModule myConfigurationModule;
  private String myName;
  private String myInterpreterOptions = "";
  private String myWorkingDirectory = "";
  private String mySdkHome;
  private final Map<String, String> myEnvs = new LinkedHashMap<String, String>();

  protected AbstractPythonRunConfiguration(Project project, ConfigurationFactory factory) {
    myProject = project;
    myFactory = factory;
    myConfigurationModule = new RunConfigurationModule(project);
  }

  protected abstract SettingsEditor<T> createConfigurationEditor();

  public static void copyParams(AbstractPythonRunConfigurationParams source, AbstractPythonRunConfigurationParams target) {
    target.setInterpreterOptions(source.getInterpreterOptions());
    target.setWorkingDirectory(source.getWorkingDirectory());
    target.setSdkHome(source.getSdkHome());
  }

  public PyCommonOptionsFormData getCommonOptionsFormData() {
    return this::getProject;
  }

  public RunConfigurationModule getConfigurationModule() {
    return myConfigurationModule;
  }

  public Module getModule() {
    return myConfigurationModule.getModule();
  }

  public void setModule(Module module) {
    myConfigurationModule.setModule(module);
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setName(String name) {
    myName = name;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public ConfigurationFactory getFactory() {
    return myFactory;
  }

  /**
   * This stub accepts every setting; the host's check rejects, for example, a configuration
   * without a valid Python interpreter.
   */
  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
  }

  @Override
  public String getInterpreterOptions() {
    return myInterpreterOptions;
  }

  @Override
  public void setInterpreterOptions(String options) {
    myInterpreterOptions = options;
  }

  @Override
  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  @Override
  public void setWorkingDirectory(String directory) {
    myWorkingDirectory = directory;
  }

  @Override
  public String getSdkHome() {
    return mySdkHome;
  }

  @Override
  public void setSdkHome(String sdkHome) {
    mySdkHome = sdkHome;
  }

  /**
   * The flag is dropped here, so the interpreter still comes from SDK_HOME or the default, unlike
   * the host, which stores it and can use the module's SDK.
   */
  public void setUseModuleSdk(boolean useModuleSdk) {
  }

  public Map<String, String> getEnvs() {
    return myEnvs;
  }

  public void setUnbufferedEnv() {
    myEnvs.put("PYTHONUNBUFFERED", "1");
  }

  public com.intellij.openapi.projectRoots.Sdk getSdk() {
    return com.jetbrains.python.sdk.PythonSdkType.findSdkByPath(getInterpreterPath());
  }

  /** SDK_HOME when set, else the Python SDK's interpreter (the python.sdk property, else python3 as found on PATH). */
  public String getInterpreterPath() {
    if (mySdkHome != null && !mySdkHome.isEmpty()) return mySdkHome;
    return com.jetbrains.python.sdk.PythonSdkType.getInterpreterPath();
  }

  public void readExternal(Element element) throws InvalidDataException {
    String options = JDOMExternalizerUtil.readField(element, "INTERPRETER_OPTIONS");
    if (options != null) myInterpreterOptions = options;
    String directory = JDOMExternalizerUtil.readField(element, "WORKING_DIRECTORY");
    if (directory != null) myWorkingDirectory = directory;
    mySdkHome = JDOMExternalizerUtil.readField(element, "SDK_HOME");
  }

  /**
   * Only these three fields are saved here; the environment map is not written, so envs set
   * through getEnvs or setUnbufferedEnv are lost on a write and read.
   */
  public void writeExternal(Element element) throws WriteExternalException {
    JDOMExternalizerUtil.writeField(element, "INTERPRETER_OPTIONS", myInterpreterOptions);
    JDOMExternalizerUtil.writeField(element, "WORKING_DIRECTORY", myWorkingDirectory);
    JDOMExternalizerUtil.writeField(element, "SDK_HOME", mySdkHome);
  }
}
