// Stand-in for the host's interface: what a facet's editor tab is opened on.
package com.intellij.facet.ui;

import com.intellij.openapi.project.Project;

public interface FacetEditorContext {
  Project getProject();
}
