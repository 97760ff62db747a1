/*
 * Forms the mutable base for composite formatter blocks made from a fixed list of child blocks.
 * The block's range spans from the first child's start to the last child's end, and it is cached
 * until dropCaches. The indent starts as null, and the wrap starts as a NORMAL wrap. Both can be
 * replaced through the MutableBlock setters.
 */
package com.jetbrains.django.lang.template.formatter;

import com.google.common.collect.ImmutableList;
import com.intellij.formatting.Block;
import com.intellij.formatting.BlockEx;
import com.intellij.formatting.Indent;
import com.intellij.formatting.ReadOnlyBlockContainer;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.openapi.util.TextRange;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MutableCompositeBlockBase implements MutableBlock, ReadOnlyBlockContainer, BlockEx {
    private TextRange textRange;
    @NotNull protected List<Block> mySubBlocks;
    private Indent indent;
    private Wrap wrap;

    public MutableCompositeBlockBase(@NotNull final List<Block> subBlocks) {
        // The constructor takes a copy, so later changes to the caller's list do not reach this
        // block.
        mySubBlocks = ImmutableList.copyOf(subBlocks);
        // NORMAL wrap type, and false means the first element is not wrapped.
        wrap = Wrap.createWrap(WrapType.NORMAL, false);
    }

    @NotNull
    public TextRange getTextRange() {
        if (textRange == null) {
            // Needs at least one sub-block, because an empty list throws here. The result is
            // cached.
            textRange = new TextRange(mySubBlocks.get(0).getTextRange().getStartOffset(),
                                      mySubBlocks.get(mySubBlocks.size() - 1).getTextRange().getEndOffset());
        }
        return textRange;
    }

    @NotNull
    public List<Block> getSubBlocks() {
        return mySubBlocks;
    }

    @Nullable
    public Wrap getWrap() {
        return wrap;
    }

    @Nullable
    public Indent getIndent() {
        return indent;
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
    public void setSubBlocks(List<Block> subBlocks) {
        // The list is stored without copying, and the cached range is kept. Call dropCaches after
        // this.
        mySubBlocks = subBlocks;
    }

    @Override
    public void dropCaches() {
        textRange = null;
    }
}
