// Stand-in for the host's class: a project settings page made of one page per module.
package com.intellij.application.options;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public abstract class ModuleAwareProjectConfigurable implements Configurable {
  private final Project myProject;
  private final String myDisplayName;
  private final String myHelpTopic;
  private final List<Configurable> myConfigurables = new ArrayList<Configurable>();

  protected ModuleAwareProjectConfigurable(Project project, String displayName, String helpTopic) {
    myProject = project;
    myDisplayName = displayName;
    myHelpTopic = helpTopic;
  }

  protected abstract Configurable createModuleConfigurable(Module module);

  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  @Override
  public String getHelpTopic() {
    return myHelpTopic;
  }

  /** A tab per module. */
  @Override
  public JComponent createComponent() {
    // This stub gives every module a tab; the platform's class shows a list of modules beside the
    // chosen module's page, or only that page when one module qualifies.
    JTabbedPane tabs = new JTabbedPane();
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      Configurable configurable = createModuleConfigurable(module);
      myConfigurables.add(configurable);
      tabs.addTab(module.getName(), configurable.createComponent());
    }
    return tabs;
  }

  @Override
  public boolean isModified() {
    for (Configurable configurable : myConfigurables) {
      if (configurable.isModified()) return true;
    }
    return false;
  }

  @Override
  public void apply() throws ConfigurationException {
    for (Configurable configurable : myConfigurables) configurable.apply();
  }

  @Override
  public void reset() {
    for (Configurable configurable : myConfigurables) configurable.reset();
  }

  @Override
  public void disposeUIResources() {
    for (Configurable configurable : myConfigurables) configurable.disposeUIResources();
    myConfigurables.clear();
  }
}
