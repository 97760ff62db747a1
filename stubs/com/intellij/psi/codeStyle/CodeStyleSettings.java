// Stand-in for the host's class: the project's code style: here the defaults.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.fileTypes.FileType;

public class CodeStyleSettings {
  public int RIGHT_MARGIN = 120;

  public CommonCodeStyleSettings.IndentOptions getIndentOptions(FileType fileType) {
    return new CommonCodeStyleSettings.IndentOptions();
  }
}
