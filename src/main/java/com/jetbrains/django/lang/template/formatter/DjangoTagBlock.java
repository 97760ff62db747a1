/*
 * A mutable composite formatter block for a Django tag region that keeps references to its opening
 * and closing tag blocks alongside its sub-blocks. Unlike DjangoCompositeBlock it accepts an empty
 * sub-block list, and the open and close blocks are stored as given, without checking that they
 * appear among the sub-blocks.
 */
package com.jetbrains.django.lang.template.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.BlockEx;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.lang.Language;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTagBlock extends MutableCompositeBlockBase{

  private final Block openTag;
  private final Block closeTag;

  public DjangoTagBlock(List<Block> subBlocks, Block openTag, Block closeTag) {
    super(subBlocks);
    this.openTag = openTag;
    this.closeTag = closeTag;
  }

  public Block getOpenTag() {
    return openTag;
  }

  public Block getCloseTag() {
    return closeTag;
  }

  @Override
  public Alignment getAlignment() {
    return null;
  }

  @Override
  public Spacing getSpacing(Block child1, @NotNull Block child2) {
    return null;
  }

  @NotNull
  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) {
    Indent childIndent = DjangoTemplateFormatterUtil.getChildIndent(newChildIndex, getSubBlocks());
    return new ChildAttributes(childIndent, DjangoTemplateFormatterUtil.getFirstChildAlignment(this));
  }

  @Override
  public boolean isIncomplete() {
    return false;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  @Nullable
  public Language getLanguage() {
    for (Block block : getSubBlocks()) {
      if (block instanceof BlockEx) {
        return ((BlockEx)block).getLanguage();
      }
    }
    return null;
  }
}
