// Stand-in for the host's class: a template language's formatting block: one block per child node the
// subclass builds blocks for, made by the factory, and the blocks of the data language (foreign children)
// that lie between them or hold them; a foreign block that crosses a template block is split into its own sub-blocks.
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
import java.util.Comparator;
import java.util.List;

public abstract class TemplateLanguageBlock implements Block, BlockWithParent {
  protected final ASTNode myNode;
  private final TemplateLanguageBlockFactory myBlockFactory;
  private final CodeStyleSettings mySettings;
  private final List<DataLanguageBlockWrapper> myForeignChildren;
  private List<Block> mySubBlocks;
  private BlockWithParent myParent;

  protected TemplateLanguageBlock(@NotNull ASTNode node, @Nullable Wrap wrap, @Nullable Alignment alignment,
                                  @NotNull TemplateLanguageBlockFactory blockFactory, @NotNull CodeStyleSettings settings,
                                  @Nullable List<DataLanguageBlockWrapper> foreignChildren) {
    myNode = node;
    myBlockFactory = blockFactory;
    mySettings = settings;
    myForeignChildren = foreignChildren == null ? new ArrayList<DataLanguageBlockWrapper>() : foreignChildren;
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
      List<Block> children = new ArrayList<Block>();
      for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        if (shouldBuildBlockFor(child)) {
          children.add(myBlockFactory.createTemplateLanguageBlock(child, null, null, new ArrayList<DataLanguageBlockWrapper>(), mySettings));
        }
      }
      mySubBlocks = merge(children, myForeignChildren, this);
    }
    return mySubBlocks;
  }

  /**
   * The blocks of one level, in text order, under the parent: a foreign block inside a template block goes to it, one that
   * holds template blocks takes them as its own, one that crosses a template block is split into its sub-blocks.
   */
  static List<Block> merge(List<Block> templateBlocks, List<DataLanguageBlockWrapper> foreign, BlockWithParent parent) {
    List<Block> result = new ArrayList<Block>(templateBlocks);
    List<DataLanguageBlockWrapper> queue = new ArrayList<DataLanguageBlockWrapper>(foreign);
    next:
    for (int i = 0; i < queue.size(); i++) {
      DataLanguageBlockWrapper wrapper = queue.get(i);
      TextRange range = wrapper.getTextRange();
      List<Block> inside = new ArrayList<Block>();
      for (Block block : templateBlocks) {
        TextRange blockRange = block.getTextRange();
        if (blockRange.contains(range)) {
          ((TemplateLanguageBlock)block).myForeignChildren.add(wrapper);
          continue next;
        }
        if (range.contains(blockRange)) inside.add(block);
        else if (blockRange.getStartOffset() < range.getEndOffset() && range.getStartOffset() < blockRange.getEndOffset()
                 && !wrapper.getOriginal().getSubBlocks().isEmpty()) {
          for (Block sub : wrapper.getOriginal().getSubBlocks()) queue.add(new DataLanguageBlockWrapper(sub));
          continue next;
        }
      }
      for (Block block : inside) wrapper.addTemplateChild(block);
      result.removeAll(inside);
      result.add(wrapper);
    }
    for (Block block : result) ((BlockWithParent)block).setParent(parent);
    result.sort(Comparator.comparingInt(block -> block.getTextRange().getStartOffset()));
    return result;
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
