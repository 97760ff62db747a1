/*
 * Walks a formatter block tree depth first, calling processBlock on each block before its
 * children, together with its parent.
 */
package com.jetbrains.django.lang.template.formatter;

import com.intellij.formatting.Block;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Visits a block tree depth first, each block before its children.
 */
public abstract class BlockTreeProcessor {
  protected void processSubtree(@NotNull Block root) {
    // The root is handed a null parent.
    process(root, null);
  }

  private void process(Block block, Block parent) {
    processBlock(block, parent);
    for (Block child : block.getSubBlocks()) {
      // Recursion depth follows tree depth.
      process(child, block);
    }
  }

  protected abstract void processBlock(@NotNull Block block, @Nullable Block parent);
}
