// Stand-in for the host's class: a tab of a facet's settings.
package com.intellij.facet.ui;

import com.intellij.openapi.options.Configurable;

public abstract class FacetEditorTab implements Configurable {
  @Override
  public String getHelpTopic() {
    return null;
  }
}
