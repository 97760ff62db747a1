// Stand-in for the host's class: a block grouping several XML blocks.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Indent;

import com.intellij.formatting.Block;

public abstract class SyntheticBlock implements Block {
  public abstract com.intellij.formatting.Indent getChildIndent();

}
