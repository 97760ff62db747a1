// Stand-in for the host's class: how XML is formatted with the project's code style.
package com.intellij.psi.formatter.xml;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;

public class XmlPolicy extends XmlFormattingPolicy {
  public XmlPolicy(CodeStyleSettings settings, FormattingDocumentModelImpl documentModel) {
  }
}
