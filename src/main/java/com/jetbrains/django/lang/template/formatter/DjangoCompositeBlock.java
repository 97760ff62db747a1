/*
 * A mutable composite formatter block grouping a non-empty list of sub-blocks, with no alignment
 * or spacing constraints of its own. Both constructors and setSubBlocks reject an empty list with
 * IllegalArgumentException, and attributes for a newly inserted child are derived by
 * DjangoTemplateFormatterUtil from the current sub-blocks.
 */
package com.jetbrains.django.lang.template.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.BlockEx;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.Language;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoCompositeBlock extends MutableCompositeBlockBase {

  /**
   * Defaults to no indent and a normal wrap that also applies to the first element.
   */
  public DjangoCompositeBlock(@NotNull final List<Block> subBlocks) {
    this(subBlocks, null, Wrap.createWrap(WrapType.NORMAL, true));
  }

  public DjangoCompositeBlock(@NotNull final List<Block> subBlocks, @Nullable final Indent indent, @Nullable final Wrap wrap) {
    super(subBlocks);
    checkNotEmpty(subBlocks);
    setIndent(indent);
    setWrap(wrap);
  }

  private static void checkNotEmpty(List<Block> subBlocks) {
    if (subBlocks.size() < 1) {
      throw new IllegalArgumentException("subBlocks should not be empty");
    }
  }

  @Override
  public void setSubBlocks(final List<Block> subBlocks) {
    checkNotEmpty(subBlocks);
    super.setSubBlocks(subBlocks);
  }

  @Override
  public Alignment getAlignment() {
    return null;
  }

  /**
   * Returning null leaves spacing between children unconstrained by this block.
   */
  @Override
  public Spacing getSpacing(final Block child1, @NotNull final Block child2) {
    return null;
  }

  @Override
  @NotNull
  public ChildAttributes getChildAttributes(final int newChildIndex) {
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
