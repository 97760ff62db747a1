// Stand-in for the host's class: a check run by a settings panel.
package com.intellij.facet.ui;

import org.jetbrains.annotations.NotNull;

public abstract class FacetEditorValidator {
  @NotNull
  public abstract ValidationResult check();
}
