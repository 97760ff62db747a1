// Stand-in for the host's interface: a settings page.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface Configurable {
  String getDisplayName();

  String getHelpTopic();

  JComponent createComponent();

  boolean isModified();

  void apply() throws ConfigurationException;

  void reset();

  void disposeUIResources();
}
