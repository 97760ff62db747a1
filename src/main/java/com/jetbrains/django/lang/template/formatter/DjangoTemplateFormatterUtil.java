package com.jetbrains.django.lang.template.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.lang.ASTNode;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the template formatter over block trees and their index.
 */
public class DjangoTemplateFormatterUtil {
  private DjangoTemplateFormatterUtil() {
  }

  /** Whether the node has parts of its own (and so gets a block with children). */
  public static boolean isComplexElement(@NotNull ASTNode node) {
    return node.getFirstChildNode() != null;
  }

  /** The indent of a child added at the index: that of the child before it. */
  @NotNull
  public static Indent getChildIndent(int newChildIndex, @NotNull List<Block> subBlocks) {
    Indent indent = newChildIndex > 0 && newChildIndex <= subBlocks.size() ? subBlocks.get(newChildIndex - 1).getIndent() : null;
    return indent != null ? indent : Indent.getNoneIndent();
  }

  @Nullable
  public static Alignment getFirstChildAlignment(@NotNull Block block) {
    List<Block> subBlocks = block.getSubBlocks();
    return subBlocks.isEmpty() ? null : subBlocks.get(0).getAlignment();
  }

  /** The block and its ancestors below top, nearest first; the last one's parent is top. */
  @NotNull
  public static ArrayList<Block> getParents(@NotNull Block block, @Nullable Block top, @NotNull BlockIndex index) {
    ArrayList<Block> result = new ArrayList<Block>();
    for (Block current = index.get(block); current != null && current != top; current = index.getParent(current)) {
      result.add(current);
    }
    return result;
  }

  /** The block just before the given one among its parent's children. */
  @Nullable
  public static Block getPrevFor(@NotNull Block block, @NotNull BlockIndex index) {
    Block parent = index.getParent(block);
    if (parent == null) return null;
    Block prev = null;
    for (Block child : parent.getSubBlocks()) {
      if (index.equalBlocks(child, block)) return prev;
      prev = child;
    }
    return null;
  }

  /** The nearest block that holds all the given ones. */
  @Nullable
  public static Block findCommonParent(@NotNull BlockIndex index, @NotNull Block... blocks) {
    if (blocks.length == 0) return null;
    for (Block candidate = index.getParent(blocks[0]); candidate != null; candidate = index.getParent(candidate)) {
      boolean holdsAll = true;
      for (Block block : blocks) {
        if (!isAncestor(index, candidate, block)) {
          holdsAll = false;
          break;
        }
      }
      if (holdsAll) return candidate;
    }
    return null;
  }

  private static boolean isAncestor(BlockIndex index, Block ancestor, Block block) {
    for (Block current = index.getParent(block); current != null; current = index.getParent(current)) {
      if (current == ancestor) return true;
    }
    return false;
  }
}
