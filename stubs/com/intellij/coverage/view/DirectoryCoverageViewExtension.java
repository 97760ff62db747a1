// Stand-in for the host's class: a coverage view of folders and files.
package com.intellij.coverage.view;

import com.intellij.coverage.CoverageAnnotator;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.openapi.project.Project;

public class DirectoryCoverageViewExtension extends CoverageViewExtension {
  public DirectoryCoverageViewExtension(Project project, CoverageAnnotator annotator, CoverageSuitesBundle suitesBundle,
                                        CoverageViewManager.StateBean stateBean) {
  }
}
