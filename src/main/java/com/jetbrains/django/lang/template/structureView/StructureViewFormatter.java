/*
 * Adapts the template block-tree formatter for the structure view. Its block index maps only
 * TreeElementBlock ranges and records parent links, and each opening and closing tag pair is
 * merged into one block under its parent.
 */
package com.jetbrains.django.lang.template.structureView;

import com.intellij.formatting.Block;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.jetbrains.django.lang.template.formatter.BlockIndex;
import com.jetbrains.django.lang.template.formatter.BlockModification;
import com.jetbrains.django.lang.template.formatter.DjangoTemplateBlockTreeFormatter;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Regroups the structure view's blocks: what stands between a Django tag and its end tag goes
 * under the tag.
 */
public class StructureViewFormatter extends DjangoTemplateBlockTreeFormatter {
  @Override
  protected BlockIndex createBlockIndex() {
    return new BlockIndex() {
      @Override
      protected void processBlock(@NotNull Block block, @Nullable Block parent) {
        // Only TreeElementBlock instances are mapped by text range; other blocks are recorded only
        // through their parent links.
        if (block instanceof TreeElementBlock) {
          updateRangeToBlockMapping(block.getTextRange(), block);
        }
        // A root block has no parent, so no link is recorded for it.
        if (parent != null) {
          updateParent(block, parent);
        }
      }
    };
  }

  @Override
  protected Block indentPair(@Nullable XmlFormattingPolicy policy, Block open, Block close, Set<Block> middle, BlockIndex index, Block parent) {
    // The opening and closing blocks are joined under the parent through
    // BlockModification.uniteTagBlock, and the change is applied to the same index.
    return BlockModification.uniteTagBlock(open, close, parent).apply(index);
  }
}
