/*
 * Indexes a formatter block tree so a block can be found by the text range of its PSI element and
 * its parent looked up. doBuild passes the root to the inherited processSubtree, and processBlock
 * records range and parent entries for the blocks it receives. Blocks may be substituted through
 * replace, and every lookup passes its result through get, so callers see the replacement.
 */
package com.jetbrains.django.lang.template.formatter;

import com.google.common.collect.Sets;
import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Block;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.formatter.xml.SyntheticBlock;
import com.intellij.psi.html.HtmlTag;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlockIndex extends BlockTreeProcessor {

  /**
   * Holds only ASTBlocks whose PSI is a Django tag, outer-language element or HTML tag, plus
   * synthetic blocks; a block with an equal range put later overwrites the earlier entry.
   */
  private final Map<TextRange, Block> blockByRange = ContainerUtil.newTroveMap();
  private final Map<Block, Block> parentByBlock = ContainerUtil.newTroveMap();
  /**
   * Maps a block to the block standing in for it; get resolves a single level, so if A is replaced
   * by B and B by C, get(A) returns B.
   */
  private final Map<Block, Block> replacements = ContainerUtil.newTroveMap();

  public void doBuild(Block b) {
    processSubtree(b);
  }

  @Nullable
  public Block getBlockForPsi(PsiElement element) {
    return getBlock(element.getTextRange());
  }

  @Nullable
  public Block getParent(PsiElement element) {
    Block block = getBlockForPsi(element);
    return block == null ? null : getParent(block);
  }

  @Nullable
  public Block getParent(@NotNull Block block) {
    // The parent map is queried with the resolved block as key, so once a block is replaced its
    // parent must also be registered for the replacement through updateParent, or this returns
    // null.
    return get(parentByBlock.get(get(block)));
  }

  @Nullable
  public Block getBlock(TextRange range) {
    return get(blockByRange.get(range));
  }

  @Override
  protected void processBlock(Block block, Block parent) {
    if (block instanceof ASTBlock) {
      PsiElement psi = ((ASTBlock)block).getNode().getPsi();
      if (psi instanceof DjangoTagElementImpl ||
          psi instanceof OuterLanguageElement ||
          psi instanceof HtmlTag
        ) {
        updateRangeToBlockMapping(psi.getTextRange(), block);
      }
    }
    else if (block instanceof SyntheticBlock) {
      updateRangeToBlockMapping(block.getTextRange(), block);
    }


    if (parent != null) {
      updateParent(block, parent);
    }
  }

  protected void updateRangeToBlockMapping(@NotNull TextRange textRange, @NotNull Block block) {
    blockByRange.put(textRange, block);
  }

  public void updateParent(final List<Block> blocks, Block parent) {
    for (Block b : blocks) {
      updateParent(b, parent);
    }
  }

  public void updateParent(Block b, Block parent) {
    parentByBlock.put(b, parent);
  }

  public void replace(@NotNull final Block b, @NotNull final Block replacement) {
    replacements.put(b, replacement);
  }

  @Nullable
  public Block get(@Nullable final Block b) {
    if (b == null) return null;
    final Block replacement = replacements.get(b);
    return replacement == null ? b : replacement;
  }

  @NotNull
  public Set<Block> get(@NotNull final Set<Block> set) {
    // A new set is built, so two blocks resolving to the same replacement collapse into one entry.
    final Set<Block> result = Sets.newHashSet();
    for (final Block b : set) {
      Block block = get(b);
      if (block != null) {
        result.add(block);
      }
    }
    return result;
  }

  public boolean equalBlocks(Block childBlock, Block parentBlock) {
    // Two nulls count as unequal; otherwise blocks match by identity after resolving, e.g.
    // equalBlocks(b, r) is true after replace(b, r).
    if (childBlock == null && parentBlock == null) return false;
    return get(childBlock) == get(parentBlock);
  }
}
