// Stand-in for the host's class: how XML is formatted.
package com.intellij.psi.formatter.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.xml.XmlTag;

public abstract class XmlFormattingPolicy {
  public int getKeepBlankLines() {
    return 2;
  }

  /** A CommonCodeStyleSettings wrap constant for the text of the tag. */
  public int getTextWrap(XmlTag tag) {
    return 0;
  }

  public boolean inlineElementContainsLineBreak(ASTNode child) {
    return child.getText().contains("\n");
  }
}
