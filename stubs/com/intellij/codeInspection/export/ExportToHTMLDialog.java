// Stand-in for the host's class: asks where to write an HTML report.
package com.intellij.codeInspection.export;

import com.intellij.openapi.project.Project;

public class ExportToHTMLDialog {
  public ExportToHTMLDialog(Project project, boolean canBeOpenInBrowser) {
  }
}
