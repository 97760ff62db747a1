// Stand-in for the host's class: an XML formatting block grouping other blocks.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Indent;

public abstract class SyntheticBlock implements com.intellij.formatting.Block {
  public abstract Indent getChildIndent();
}
