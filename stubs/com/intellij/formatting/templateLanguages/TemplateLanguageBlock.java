// Stand-in for the host's class: a template language's formatting block: one block per child node the
// subclass builds blocks for, made by the factory (the template text is left to the data language).
package com.intellij.formatting.templateLanguages;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class TemplateLanguageBlock implements Block, BlockWithParent {
  protected final ASTNode myNode;
  private final TemplateLanguageBlockFactory myBlockFactory;
  private final CodeStyleSettings mySettings;
  private List<Block> mySubBlocks;
  private BlockWithParent myParent;

  protected TemplateLanguageBlock(@NotNull ASTNode node, @Nullable Wrap wrap, @Nullable Alignment alignment,
                                  @NotNull TemplateLanguageBlockFactory blockFactory, @NotNull CodeStyleSettings settings,
                                  @Nullable List<DataLanguageBlockWrapper> foreignChildren) {
    myNode = node;
    myBlockFactory = blockFactory;
    mySettings = settings;
  }

  protected abstract IElementType getTemplateTextElementType();

  /** Blocks are built for the children that hold text other than whitespace and template text. */
  protected boolean shouldBuildBlockFor(ASTNode childNode) {
    return childNode.getElementType() != getTemplateTextElementType() && childNode.getElementType() != TokenType.WHITE_SPACE
           && childNode.getTextLength() > 0 && !childNode.getText().trim().isEmpty();
  }

  @NotNull
  @Override
  public List<Block> getSubBlocks() {
    if (mySubBlocks == null) {
      mySubBlocks = new ArrayList<Block>();
      for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        if (!shouldBuildBlockFor(child)) continue;
        TemplateLanguageBlock block = myBlockFactory.createTemplateLanguageBlock(child, null, null, null, mySettings);
        block.setParent(this);
        mySubBlocks.add(block);
      }
    }
    return mySubBlocks;
  }

  @NotNull
  @Override
  public TextRange getTextRange() {
    return myNode.getTextRange();
  }

  @Override
  public Indent getIndent() {
    return null;
  }

  protected Indent getChildIndent() {
    return Indent.getNoneIndent();
  }

  @Override
  public BlockWithParent getParent() {
    return myParent;
  }

  @Override
  public void setParent(BlockWithParent newParent) {
    myParent = newParent;
  }
}
