// Stand-in for the host's class: code style values of a project: here the defaults.
package com.intellij.codeStyle;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public class CodeStyleFacade {
  public static CodeStyleFacade getInstance(Project project) {
    return new CodeStyleFacade();
  }

  public int getRightMargin(Language language) {
    return new CodeStyleSettings().RIGHT_MARGIN;
  }
}
