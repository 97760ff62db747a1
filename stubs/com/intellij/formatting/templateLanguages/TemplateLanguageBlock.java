// Stand-in for the host's class: a template language's formatting block: one block per child node the
// subclass builds blocks for, made by the factory, and the blocks of the data language (foreign children)
// that lie between them; a foreign block that crosses a template block is split into its own sub-blocks.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    myForeignChildren = foreignChildren;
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
      Map<ASTNode, List<DataLanguageBlockWrapper>> children = new LinkedHashMap<ASTNode, List<DataLanguageBlockWrapper>>();
      for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        if (shouldBuildBlockFor(child)) children.put(child, new ArrayList<DataLanguageBlockWrapper>());
      }
      List<DataLanguageBlockWrapper> foreign = new ArrayList<DataLanguageBlockWrapper>();
      if (myForeignChildren != null) {
        for (DataLanguageBlockWrapper wrapper : myForeignChildren) place(wrapper, children, foreign);
      }
      mySubBlocks = new ArrayList<Block>();
      for (Map.Entry<ASTNode, List<DataLanguageBlockWrapper>> child : children.entrySet()) {
        TemplateLanguageBlock block = myBlockFactory.createTemplateLanguageBlock(child.getKey(), null, null, child.getValue(), mySettings);
        block.setParent(this);
        mySubBlocks.add(block);
      }
      for (DataLanguageBlockWrapper wrapper : foreign) {
        wrapper.setParent(this);
        int index = 0;
        while (index < mySubBlocks.size() && mySubBlocks.get(index).getTextRange().getStartOffset() < wrapper.getTextRange().getStartOffset()) index++;
        mySubBlocks.add(index, wrapper);
      }
    }
    return mySubBlocks;
  }

  /** The foreign block goes to the child that holds it, else here if it crosses no child, else its sub-blocks are placed. */
  private static void place(DataLanguageBlockWrapper wrapper, Map<ASTNode, List<DataLanguageBlockWrapper>> children,
                            List<DataLanguageBlockWrapper> foreign) {
    TextRange range = wrapper.getTextRange();
    boolean crosses = false;
    for (Map.Entry<ASTNode, List<DataLanguageBlockWrapper>> child : children.entrySet()) {
      TextRange childRange = child.getKey().getTextRange();
      if (childRange.contains(range)) {
        child.getValue().add(wrapper);
        return;
      }
      crosses |= childRange.getStartOffset() < range.getEndOffset() && range.getStartOffset() < childRange.getEndOffset();
    }
    if (!crosses) {
      foreign.add(wrapper);
      return;
    }
    for (Block sub : wrapper.getOriginal().getSubBlocks()) place(new DataLanguageBlockWrapper(sub), children, foreign);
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
