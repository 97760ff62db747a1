// Stand-in for the host's class: a block of an XML tree.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.formatter.common.AbstractBlock;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractXmlBlock extends AbstractBlock {
  protected final XmlFormattingPolicy myXmlFormattingPolicy;

  protected AbstractXmlBlock(@NotNull ASTNode node, Wrap wrap, Alignment alignment, XmlFormattingPolicy policy) {
    super(node, wrap, alignment);
    myXmlFormattingPolicy = policy;
  }

  /** The wrap type of a code style wrap constant (0 none, 1 as needed, 2 always). */
  @NotNull
  public static WrapType getWrapType(int type) {
    return type == 2 ? WrapType.ALWAYS : type == 1 ? WrapType.NORMAL : WrapType.NONE;
  }
}
