// Stand-in for the host's class: a block of an XML node; a block for each child node that is not
// blank, the content of a tag indented.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class XmlBlock extends AbstractXmlBlock {
  private final Indent myIndent;
  private final TextRange myTextRange;

  public XmlBlock(ASTNode node, Wrap wrap, Alignment alignment, XmlFormattingPolicy policy, Indent indent, TextRange textRange) {
    super(node, wrap, alignment, policy);
    myIndent = indent;
    myTextRange = textRange != null ? textRange : node.getTextRange();
  }

  /**
   * Much plainer than the host's: it skips blank children and indents a tag's content normally,
   * with no wraps, attribute alignment or text splitting from the policy.
   */
  @Override
  protected List<Block> buildChildren() {
    List<Block> children = new ArrayList<Block>();
    boolean inTagContent = false;
    for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      boolean tag = myNode.getPsi() instanceof XmlTag;
      if (tag && child.getElementType() == XmlTokenType.XML_END_TAG_START) inTagContent = false;
      if (!FormatterUtil.containsWhiteSpacesOnly(child) && child.getTextLength() > 0) {
        children.add(createSimpleChild(child, inTagContent ? Indent.getNormalIndent() : getChildDefaultIndent(), null, null));
      }
      if (tag && child.getElementType() == XmlTokenType.XML_TAG_END) inTagContent = true;
    }
    return children;
  }

  protected XmlBlock createSimpleChild(ASTNode child, Indent indent, Wrap wrap, Alignment alignment) {
    return new XmlBlock(child, wrap, alignment, myXmlFormattingPolicy, indent, child.getTextRange());
  }

  @Nullable
  protected Indent getChildDefaultIndent() {
    return null;
  }

  @NotNull
  @Override
  public TextRange getTextRange() {
    return myTextRange;
  }

  @Override
  public Indent getIndent() {
    return myIndent;
  }

  /**
   * Always null, so no spacing is ever set, unlike the host, which works spacing out from the
   * formatting policy.
   */
  @Override
  public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    return null;
  }

  @Override
  public boolean isLeaf() {
    return myNode.getFirstChildNode() == null;
  }
}
