/*
 * Adapts a structure view element tree into a formatting Block tree whose shape mirrors the
 * structure view hierarchy. Each block takes its text range from the PSI element behind its tree
 * element. Children are built lazily on the first getSubBlocks call and then cached. Wrap, indent,
 * alignment and spacing are all left unspecified, so the blocks carry only structure and ranges.
 */
package com.jetbrains.django.lang.template.structureView;

import com.google.common.collect.Lists;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.openapi.util.TextRange;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TreeElementBlock implements Block {

    @NotNull private final PsiTreeElementBase treeElement;

    /**
     * Stays null until the first getSubBlocks call, then holds the cached child list for the life
     * of the block.
     */
    private List<Block> subBlocks = null;

    public TreeElementBlock(@NotNull PsiTreeElementBase treeElement) {
        this.treeElement = treeElement;
    }

    @NotNull
    @Override
    public TextRange getTextRange() {
        // Uses the range of the underlying PSI element, so a block covers exactly the text of the
        // node it represents.
        final TextRange range = treeElement.getElement().getTextRange();
        assert range != null;
        return range;
    }

    @NotNull
    @Override
    public List<Block> getSubBlocks() {
        // Child blocks are created only once; later calls return the same list, so changes to the
        // tree element's children after that are not seen.
        if (subBlocks == null) {
            subBlocks = createSubBlocks();
        }
        assert subBlocks != null;
        return subBlocks;
    }

    private List<Block> createSubBlocks() {
        final List<Block> result = Lists.newArrayList();
        for (StructureViewTreeElement child: treeElement.getChildren()) {
            // Children that are not PsiTreeElementBase have no PSI element to take a range from
            // and are skipped, so a tree element with only such children yields an empty list.
            if (child instanceof PsiTreeElementBase) {
                result.add(new TreeElementBlock((PsiTreeElementBase) child));
            }
        }
        return result;
    }

    @Nullable
    @Override
    public Wrap getWrap() {
        return null;
    }

    @Nullable
    @Override
    public Indent getIndent() {
        return null;
    }

    @Nullable
    @Override
    public Alignment getAlignment() {
        return null;
    }

    @Nullable
    @Override
    public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
        return null;
    }

    @NotNull
    @Override
    public ChildAttributes getChildAttributes(int newChildIndex) {
        ChildAttributes childAttrs;
        // Both the indent and the alignment for a new child are left null.
        childAttrs = new ChildAttributes(null, null);
        if (childAttrs == null) {
            throw new IllegalStateException(
                    String.format("@NotNull method %s.%s must not return null", "com/jetbrains/django/lang/template/structureView/TreeElementBlock",
                            "getChildAttributes"));
        }
        return childAttrs;
    }

    @Override
    public boolean isIncomplete() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @NotNull
    public PsiTreeElementBase getTreeElement() {
        return treeElement;
    }
}
