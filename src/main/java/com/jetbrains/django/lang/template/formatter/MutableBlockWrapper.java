/*
 * Wraps an existing formatter Block so that its sub-blocks, indent and wrap can be changed while
 * the other queries pass through to the wrapped block. The static substitute method builds a
 * wrapper and puts it in a BlockIndex in place of the original, taking over its parent. The adapt
 * method reuses any block that is already a MutableBlock. The text range is cached after the first
 * call. After setSubBlocks, dropCaches must be called or the old range stays in use.
 */
package com.jetbrains.django.lang.template.formatter;

import com.google.common.collect.ImmutableList;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.BlockEx;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.ReadOnlyBlockContainer;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper for block which is used when we need to change some block behavior.
 */
public class MutableBlockWrapper implements MutableBlock, ReadOnlyBlockContainer, BlockEx {
    /**
     * Spacing, alignment, child alignment, completeness, leaf state and language are all read from
     * this block.
     */
    private final Block originalBlock;
    /**
     * When null, getSubBlocks returns the original block's children instead.
     */
    @Nullable
    private List<Block> subBlocksOverride = null;
    /**
     * Starts as the original's indent and changes only through setIndent, so later changes to the
     * original do not show here.
     */
    private Indent indent = null;
    /**
     * Null means the original block's wrap is used.
     */
    private Wrap wrap = null;
    /**
     * Lazy cache for getTextRange, cleared by dropCaches.
     */
    private TextRange textRange = null;

    public MutableBlockWrapper(@NotNull Block originalBlock, @Nullable List<Block> subBlocksOverride) {
        this.originalBlock = originalBlock;
        // The constructor copies the list into an ImmutableList. setSubBlocks stores its list as
        // given.
        this.subBlocksOverride = subBlocksOverride == null ? null : ImmutableList.copyOf(subBlocksOverride);
        this.indent = originalBlock.getIndent();
    }

    public MutableBlockWrapper(@NotNull Block originalBlock) {
        this.originalBlock = originalBlock;
        this.indent = originalBlock.getIndent();
    }

    @NotNull
    @Override
    public TextRange getTextRange() {
        // The range runs from the first sub-block's start to the last one's end, e.g. children
        // [10,15) and [20,30) give [10,30). With no children it falls back to the original's
        // range.
        if (textRange == null) {
            List<Block> blocks = getSubBlocks();
            if (!blocks.isEmpty()) {
                textRange = new TextRange(blocks.get(0).getTextRange().getStartOffset(), blocks.get(blocks.size() - 1).getTextRange().getEndOffset());
            } else {
                textRange = originalBlock.getTextRange();
            }
        }
        return textRange;
    }

    @NotNull
    @Override
    public List<Block> getSubBlocks() {
        if (subBlocksOverride != null) {
            return subBlocksOverride;
        } else {
            return originalBlock.getSubBlocks();
        }
    }

    @Nullable
    @Override
    public Wrap getWrap() {
        // Calling setWrap(null) brings back the original block's wrap.
        if (wrap != null) {
            return wrap;
        }
        return originalBlock.getWrap();
    }

    @Nullable
    @Override
    public Indent getIndent() {
        return indent;
    }

    @Nullable
    @Override
    public Alignment getAlignment() {
        return originalBlock.getAlignment();
    }

    @Nullable
    @Override
    public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
        // Children may have been replaced by wrappers, and the original block is passed the blocks
        // it holds itself. Only one level of wrapping is removed.
        child1 = unwrap(child1);
        child2 = unwrap(child2);
        return originalBlock.getSpacing(child1, child2);
    }

    private static Block unwrap(@Nullable Block child) {
        if (child instanceof MutableBlockWrapper) {
            return ((MutableBlockWrapper) child).getOriginalBlock();
        }
        return child;
    }

    @NotNull
    @Override
    public ChildAttributes getChildAttributes(int newChildIndex) {
        // Keeps the original's alignment for a new child, but always uses no indent.
        final Alignment alignment = originalBlock.getChildAttributes(newChildIndex).getAlignment();
        return new ChildAttributes(Indent.getNoneIndent(), alignment);
    }

    @Override
    public boolean isIncomplete() {
        return originalBlock.isIncomplete();
    }

    @Override
    public boolean isLeaf() {
        return originalBlock.isLeaf();
    }


    @Override
    public void setSubBlocks(List<Block> newBlocks) {
        // Does not clear the cached text range. Call dropCaches afterwards.
        this.subBlocksOverride = newBlocks;
    }

    @Override
    public void setIndent(Indent indent) {
        this.indent = indent;
    }

    @Override
    public void setWrap(Wrap wrap) {
        this.wrap = wrap;
    }

    @Override
    public void dropCaches() {
        this.textRange = null;
    }

    @NotNull
    public static MutableBlockWrapper substitute(@NotNull Block forBlock, @NotNull BlockIndex index) {
        MutableBlockWrapper wrapper = new MutableBlockWrapper(forBlock);
        index.replace(forBlock, wrapper);
        index.updateParent(wrapper, index.getParent(forBlock));
        index.updateParent(forBlock, null);
        return wrapper;
    }

    public static MutableBlock adapt(Block forBlock, BlockIndex index) {
        // Existing mutable blocks are returned as they are, so nothing gets wrapped twice. Any
        // other block is replaced in the index.
        return forBlock instanceof MutableBlock ? (MutableBlock) forBlock : substitute(forBlock, index);
    }

    public Block getOriginalBlock() {
        return originalBlock;
    }

    @Nullable
    @Override
    public Language getLanguage() {
        // Blocks that are not BlockEx report no language.
        return originalBlock instanceof BlockEx ? ((BlockEx) originalBlock).getLanguage() : null;
    }
}
