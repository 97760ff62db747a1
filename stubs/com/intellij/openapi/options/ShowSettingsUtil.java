// Stand-in for the host's class: shows settings pages (here: builds the page, resets it and applies it, without a window).
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() {
    return INSTANCE;
  }

  public boolean editConfigurable(Project project, Configurable configurable) {
    configurable.createComponent();
    configurable.reset();
    try {
      configurable.apply();
      return true;
    }
    catch (ConfigurationException e) {
      return false;
    }
    finally {
      configurable.disposeUIResources();
    }
  }
}
