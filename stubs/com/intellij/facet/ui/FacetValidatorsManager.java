// Stand-in for the host's interface: runs a settings panel's checks.
package com.intellij.facet.ui;

import javax.swing.JComponent;

public interface FacetValidatorsManager {
  void registerValidator(FacetEditorValidator validator, JComponent... componentsToWatch);

  void validate();
}
