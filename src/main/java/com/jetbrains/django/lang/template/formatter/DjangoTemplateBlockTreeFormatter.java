/*
 * Re-shapes a formatter block tree so that the blocks of each Django template tag pair end up as
 * siblings, with the content between them indented. reformat indexes the tree in a BlockIndex,
 * collects tag pairs from the Django PSI tree, and passes each pair to balanceBlocks.
 * balanceBlocks maps the pair's PSI elements to blocks and hands distinct first and last blocks to
 * balancePair. When open and close sit under different parents, moveToOneLevel detaches the blocks
 * between them along both parent chains and re-inserts them under the open block's parent before
 * indentPair applies indentation. The BlockIndex is shared state that every modification updates,
 * so blocks are looked up through it again after each change.
 */
package com.jetbrains.django.lang.template.formatter;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Block;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.intellij.psi.html.HtmlTag;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.xml.util.XmlTagUtil;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateBlockTreeFormatter {
  @NotNull
  public Block reformat(@Nullable final XmlFormattingPolicy myPolicy, @NotNull Block blockTree, @NotNull PsiElement myDjangoPsiRoot) {
    // The index must be built over the incoming tree before any pair is processed, since every
    // later lookup and modification goes through it.
    final BlockIndex index = createBlockIndex();
    index.doBuild(blockTree);
    final DjangoTagPairsRetrieveVisitor visitor = new DjangoTagPairsRetrieveVisitor();
    myDjangoPsiRoot.accept(visitor);
    List<PsiElement[]> tagPairs = visitor.getTagPairs();
    // Pairs are handled in the reverse of the order the visitor reported them.
    Collections.reverse(tagPairs);
    for (PsiElement[] elements : tagPairs) {
      // Each pass returns a tree, which becomes the input to the next pair.
      blockTree = balanceBlocks(myPolicy, blockTree, elements, index);
    }
    return blockTree;
  }

  /**
   * Overridable factory so subclasses can supply their own index type.
   */
  protected BlockIndex createBlockIndex() {
    return new BlockIndex();
  }

  private Block balanceBlocks(@Nullable XmlFormattingPolicy policy,
                              @NotNull Block block,
                              @NotNull PsiElement[] oneLevelElements,
                              @NotNull BlockIndex index) {
    // Each PSI element of the pair (opening tag, any middle tags, closing tag) is mapped to its
    // block, keeping the element order.
    Block[] blocks = getBlocksFor(oneLevelElements, index);
    if (!(blocks.length >= 2)) throw new IllegalArgumentException("blocks length should be >=2");
    Block firstBlock = blocks[0];
    // First and last blocks are resolved through getValidBlock, so a tag inside an HTML start or
    // end tag is treated as that whole tag part.
    firstBlock = getValidBlock(firstBlock, index);
    Block lastBlock = blocks[blocks.length - 1];
    lastBlock = getValidBlock(lastBlock, index);

    // Middle tags (for example else-like branches between open and close) are only collected here
    // and passed on to the indentation step.
    Set<Block> middle = Sets.newHashSet();
    if (blocks.length > 2) {
      for (int i = 1; i < blocks.length - 1; i++) {
        middle.add(getValidBlock(blocks[i], index));
      }
    }

    // If both ends resolve to the same block, or either one has no block, the tree is returned
    // unchanged for this pair.
    if (firstBlock != lastBlock && firstBlock != null && lastBlock != null) {
      block = balancePair(policy, firstBlock, lastBlock, middle, index);
    }

    return block;
  }

  @Nullable
  private static Block getValidBlock(@Nullable Block block, @NotNull BlockIndex index) {
    if (block == null) return null;
    // A block lying inside an HTML start or end tag is replaced by the block covering that whole tag part
    if (block instanceof ASTBlock) {
      final ASTBlock astBlock = (ASTBlock)block;
      HtmlTag tag = PsiTreeUtil.getParentOfType(astBlock.getNode().getPsi(), HtmlTag.class);

      // Injections of Django code directly in HTML are left as they are; only other blocks inside
      // an HTML tag are widened.
      if (tag != null && astBlock.getNode().getElementType() != DjangoTemplateTokenTypes.DJANGO_INJECTION_IN_HTML) {
        TextRange range = null;
        TextRange startTagRange = XmlTagUtil.getStartTagRange(tag);
        if (startTagRange != null && startTagRange.contains(astBlock.getTextRange())) range = startTagRange;
        else {
          TextRange endTagRange = XmlTagUtil.getEndTagRange(tag);
          if (endTagRange != null && endTagRange.contains(astBlock.getTextRange())) range = endTagRange;
        }
        if (range != null) return index.getBlock(range);
      }
    }
    // For blocks that need no widening, the index's current entry for the block is returned.
    return index.get(block);
  }

  private Block balancePair(@Nullable XmlFormattingPolicy policy,
                            @NotNull Block open,
                            @NotNull Block close,
                            @NotNull Set<Block> middle,
                            @NotNull BlockIndex index) {
    // The parent chains run from each block up to, but relative to, the common parent; their last
    // entries are the ancestors that are direct children of that parent.
    Block commonParent = findCommonParent(index, open, close);
    ArrayList<Block> openParents = DjangoTemplateFormatterUtil.getParents(open, commonParent, index);
    ArrayList<Block> closeParents = DjangoTemplateFormatterUtil.getParents(close, commonParent, index);
    if (commonParent != null &&
        !atOneLevel(open, close, commonParent, index) &&
        openParents.size() > 0 &&
        closeParents.size() > 0) {
      // Restructuring happens only when the pair does not already share the common parent directly
      // and both chains are non-empty.
      moveToOneLevel(open, close, commonParent, openParents.get(openParents.size() - 1), closeParents.get(closeParents.size() - 1), index);
    }
    // Open, close and middle are looked up again because moveToOneLevel may have changed their
    // entries in the index.
    return indentPair(policy, index.get(open), index.get(close), index.get(middle), index, index.getParent(open));
  }

  protected Block indentPair(@Nullable XmlFormattingPolicy policy, Block open, Block close, Set<Block> middle, BlockIndex index, Block parent) {
    // Builds an indentation modification for the blocks between open and close inside parent and
    // applies it, returning the resulting tree.
    return BlockModification.indentInnerBlocksBetween(policy, open, close, middle, parent).apply(index);
  }

  private static void moveToOneLevel(@NotNull Block open,
                                     @NotNull Block close,
                                     @NotNull Block commonParent,
                                     @NotNull Block openInParent,
                                     @NotNull Block closeInParent,
                                     @NotNull BlockIndex index) {
    Block prevBlock = null;
    // When open already hangs directly under the common parent, the insertion point is the block
    // just before the close block's top-level ancestor rather than open's position.
    if (index.get(commonParent) == index.getParent(open)) {
      prevBlock = DjangoTemplateFormatterUtil.getPrevFor(index.get(closeInParent), index);
    }
    // Blocks following open and following close are detached up to the common parent; open's own
    // parent is passed as the level to skip, so open's direct siblings stay in place.
    List<Block> openList = moveAllAfterToLevel(open, commonParent, index.getParent(open), index);
    List<Block> closeList = moveAllAfterToLevel(close, commonParent, index.getParent(open), index);
    Block newAfter = prevBlock != null ? prevBlock : openInParent;
    // Blocks between openInParent (or prevBlock) and close are gathered next; this call also
    // detaches the close block itself and appends it last.
    List<Block> middleList = moveAllBeforeToLevel(close, commonParent, newAfter, index.getParent(open), index);

    // The final order is: blocks after open, then blocks between, then close followed by the
    // blocks that came after close.
    openList.addAll(middleList);
    openList.addAll(closeList);

    if (!openList.isEmpty()) {
      // All gathered blocks are inserted into open's parent after prevBlock as the index currently
      // resolves it.
      BlockModification modification = BlockModification.addBlocksAfter(openList, index.getParent(open), index.get(prevBlock));
      modification.apply(index);
    }
  }


  private static List<Block> moveAllBeforeToLevel(@NotNull Block beforeWhat,
                                                  @NotNull Block top,
                                                  @NotNull Block afterInTop,
                                                  @NotNull Block whereToMove, @NotNull BlockIndex index) {
    List<Block> moved = Lists.newArrayList();
    collectBeforeToLevel(index.getParent(beforeWhat),
                         index.get(beforeWhat),
                         index.get(top),
                         index.get(afterInTop),
                         index.getParent(whereToMove),
                         index,
                         moved);
    // Once the preceding siblings are gathered, the close block is removed from its own parent so
    // that it can be re-inserted at the new level.
    BlockModification modification = BlockModification.deleteBlocksFrom(Arrays.asList(index.get(beforeWhat)), index.getParent(beforeWhat));
    modification.apply(index);
    // collectBeforeToLevel adds inner levels first, each reversed; reversing the whole list yields
    // outer levels first and each level in its original order, matching document order.
    Collections.reverse(moved);
    moved.add(beforeWhat);

    return moved;
  }

  private static List<Block> moveAllAfterToLevel(@NotNull Block afterWhat, @NotNull Block top,
                                                 @NotNull Block whereToMove, @NotNull BlockIndex index) {
    ArrayList<Block> moved = Lists.newArrayList();
    // Starts at afterWhat's parent and climbs one level per recursive call until top.
    collectAfterToLevel(index.getParent(afterWhat), index.get(afterWhat), index.get(top), whereToMove, index, moved);
    return moved;
  }

  private static void collectAfterToLevel(@NotNull Block fromWhere,
                                          @NotNull Block afterWhat,
                                          @NotNull Block top,
                                          @NotNull Block whereToMove,
                                          @NotNull BlockIndex index,
                                          @NotNull List<Block> addList) {
    // The common parent itself is never stripped; recursion stops there.
    if (fromWhere != top) {
      List<Block> subBlocks = fromWhere.getSubBlocks();
      // The level named whereToMove keeps its children; only levels above it give up their
      // trailing siblings.
      if (fromWhere != whereToMove) {
        List<Block> subList = Lists.newArrayList();
        boolean flag = false;
        for (Block subBlock : subBlocks) {
          // Only siblings strictly after afterWhat are taken; afterWhat itself stays.
          if (flag) {
            subList.add(subBlock);
          }
          if (subBlock == afterWhat) {
            flag = true;
          }
        }

        if (!subList.isEmpty()) {
          BlockModification modification = BlockModification.deleteBlocksFrom(subList, fromWhere);
          modification.apply(index);
        }
        addList.addAll(subList);
      }

      if (index.getParent(fromWhere) != null) {
        // At the next level up, afterWhat becomes its parent, so the blocks following that
        // ancestor are taken.
        collectAfterToLevel(index.getParent(fromWhere),
                            index.getParent(afterWhat),
                            index.get(top),
                            index.get(whereToMove),
                            index,
                            addList);
      }
    }
  }

  private static void collectBeforeToLevel(Block fromWhere,
                                           Block beforeWhat,
                                           Block top,
                                           Block afterInTop,
                                           Block whereToMove,
                                           BlockIndex index,
                                           List<Block> addList) {
    if (fromWhere == null) return;

    List<Block> subBlocks = fromWhere.getSubBlocks();
    List<Block> subList = Lists.newArrayList();
    // At the top level collection starts switched off and begins only after afterInTop; on lower
    // levels it starts at the first child.
    boolean skip = fromWhere == top;
    for (Block subBlock : subBlocks) {

      // Example at top with children [x, openInParent, y, closeAncestor, z]: x and openInParent
      // are skipped, y is collected, and collection stops at closeAncestor, so only y is taken.
      if (subBlock == beforeWhat) {
        skip = true;
      }
      if (!skip) {
        subList.add(subBlock);
      }

      if (subBlock == afterInTop) {
        skip = false;
      }
    }

    if (!subList.isEmpty()) {
      BlockModification modification = BlockModification.deleteBlocksFrom(subList, fromWhere);
      modification.apply(index);
      // Each level's blocks are reversed here so that the caller's final reverse restores their
      // order.
      Collections.reverse(subList);
      addList.addAll(subList);
    }
    // Unlike collectAfterToLevel, the top level is processed before recursion stops, since blocks
    // between open and close live there.
    if (fromWhere != top) {
      collectBeforeToLevel(index.getParent(fromWhere),
                           index.getParent(beforeWhat),
                           index.get(top),
                           index.get(afterInTop),
                           index.get(whereToMove), index, addList);
    }
  }

  private static boolean atOneLevel(@NotNull Block open,
                                    @NotNull Block close,
                                    @NotNull Block commonParent, @NotNull BlockIndex index) {
    // True only when both blocks are direct children of commonParent.
    return index.getParent(open) == commonParent && index.getParent(close) == commonParent;
  }

  @Nullable
  private static Block findCommonParent(BlockIndex index, Block ... blocks) {
    return DjangoTemplateFormatterUtil.findCommonParent(index, blocks);
  }

  private static Block[] getBlocksFor(@NotNull PsiElement[] oneLevelElements, @NotNull BlockIndex blockIndex) {
    Block[] blocks = new Block[oneLevelElements.length];
    for (int i = 0; i < oneLevelElements.length; i++) {
      // A slot stays whatever the index returns for that element; getValidBlock then receives it
      // unchanged if it is null.
      blocks[i] = blockIndex.getBlockForPsi(oneLevelElements[i]);
    }
    return blocks;
  }
}
