// Stand-in for the host's class: a project's run configurations.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.ArrayList;
import java.util.List;

public class RunManager {
  private static final Key<RunManager> KEY = Key.create("RunManager");
  private final Project myProject;
  private final List<RunnerAndConfigurationSettings> mySettings = new ArrayList<RunnerAndConfigurationSettings>();

  private RunManager(Project project) {
    myProject = project;
  }

  public static synchronized RunManager getInstance(Project project) {
    RunManager manager = project.getUserData(KEY);
    if (manager == null) project.putUserData(KEY, manager = new RunManager(project));
    return manager;
  }

  public RunnerAndConfigurationSettings createRunConfiguration(String name, ConfigurationFactory factory) {
    final RunConfiguration configuration = factory.createTemplateConfiguration(myProject);
    configuration.setName(name);
    return () -> configuration;
  }

  /**
   * isShared is ignored; IntelliJ keeps shared configurations in the project files.
   */
  public void addConfiguration(RunnerAndConfigurationSettings settings, boolean isShared) {
    mySettings.add(settings);
  }

  public List<RunnerAndConfigurationSettings> getConfigurationSettingsList(ConfigurationType type) {
    List<RunnerAndConfigurationSettings> result = new ArrayList<RunnerAndConfigurationSettings>();
    for (RunnerAndConfigurationSettings settings : mySettings) {
      if (settings.getConfiguration().getFactory().getType() == type) result.add(settings);
    }
    return result;
  }

  public List<RunConfiguration> getAllConfigurationsList() {
    List<RunConfiguration> result = new ArrayList<RunConfiguration>();
    for (RunnerAndConfigurationSettings settings : mySettings) result.add(settings.getConfiguration());
    return result;
  }
}
