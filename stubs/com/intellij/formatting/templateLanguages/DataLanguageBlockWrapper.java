// Stand-in for the host's class: a block of the template data language inside a template's blocks, with the template
// blocks it holds.
package com.intellij.formatting.templateLanguages;

import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class DataLanguageBlockWrapper implements Block, BlockWithParent {
  private final Block myOriginal;
  private final List<Block> myTemplateChildren = new ArrayList<Block>();
  private List<Block> mySubBlocks;
  private BlockWithParent myParent;

  public DataLanguageBlockWrapper(@NotNull Block original) {
    myOriginal = original;
  }

  @NotNull
  public Block getOriginal() {
    return myOriginal;
  }

  @NotNull
  @Override
  public TextRange getTextRange() {
    return myOriginal.getTextRange();
  }

  void addTemplateChild(@NotNull Block block) {
    myTemplateChildren.add(block);
  }

  /** The original's sub-blocks, wrapped, with the template blocks this block holds among or inside them. */
  @NotNull
  @Override
  public List<Block> getSubBlocks() {
    if (mySubBlocks == null) {
      List<DataLanguageBlockWrapper> children = new ArrayList<DataLanguageBlockWrapper>();
      for (Block block : myOriginal.getSubBlocks()) children.add(new DataLanguageBlockWrapper(block));
      mySubBlocks = TemplateLanguageBlock.merge(myTemplateChildren, children, this);
    }
    return mySubBlocks;
  }

  @Override
  public Indent getIndent() {
    return myOriginal.getIndent();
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
