/*
 * Converts between structure-view elements and formatter blocks so the tree can be regrouped by a
 * formatter. One direction wraps a PSI tree element in a TreeElementBlock. The other walks a
 * reformatted block tree back into StructureViewBlockWrapper nodes. Three kinds of block each
 * become one node whose children are their converted sub-blocks: a TreeElementBlock, a
 * MutableBlockWrapper around one, and a DjangoTagBlock. Any other block adds no node, and its
 * converted children are spliced into the parent's list. The single-block overloads unwrap a lone
 * result to avoid an extra level.
 */
package com.jetbrains.django.lang.template.structureView;

import com.google.common.collect.Lists;
import com.intellij.formatting.Block;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.PsiElement;
import com.jetbrains.django.lang.template.formatter.DjangoTagBlock;
import com.jetbrains.django.lang.template.formatter.MutableBlockWrapper;

import java.util.List;

public class DjangoStructureViewUtil {

  public static Block convertFromTreeViewToBlocks(final PsiTreeElementBase<PsiElement> psiTree) {
    return new TreeElementBlock(psiTree);
  }

  public static StructureViewTreeElement convertFromBlockTreeToTreeView(final DjangoXmlRootTreeElement root,
                                                                        final Block block) {
    // A single node is returned as is; several nodes, which come from a block flattened at the
    // top, are gathered under a wrapper labelled with root.
    final List<StructureViewTreeElement> children = convertFromBlockTreeToTreeView(Lists.newArrayList(block));
    if (children.size() == 1) {
      return children.get(0);
    }
    return wrap(root, children);
  }

  public static List<StructureViewTreeElement> convertFromBlockTreeToTreeView(final List<Block> subBlocks) {
    final List<StructureViewTreeElement> wrappers = Lists.newArrayList();
    for (final Block subBlock : subBlocks) {
      addTreeViewElements(wrappers, subBlock);
    }
    return wrappers;
  }

  public static List<StructureViewTreeElement> convertFromBlockTreeToTreeView(final Block subBlock) {
    final List<StructureViewTreeElement> wrappers = Lists.newArrayList();
    addTreeViewElements(wrappers, subBlock);
    // When the block converts to exactly one wrapper, its children are returned instead of the
    // wrapper, dropping that top level.
    if (wrappers.size() == 1 && wrappers.get(0) instanceof StructureViewBlockWrapper) {
      return Lists.newArrayList(((StructureViewBlockWrapper) wrappers.get(0)).getChildren());
    }
    return wrappers;
  }

  private static void addTreeViewElements(final List<StructureViewTreeElement> wrappers, final Block subBlock) {
    if (subBlock instanceof TreeElementBlock) {
      final List<StructureViewTreeElement> children = convertFromBlockTreeToTreeView(subBlock.getSubBlocks());
      wrappers.add(wrap(((TreeElementBlock)subBlock).getTreeElement(), children));
    }
    else if (subBlock instanceof MutableBlockWrapper && ((MutableBlockWrapper) subBlock).getOriginalBlock() instanceof TreeElementBlock) {
      final List<StructureViewTreeElement> children = convertFromBlockTreeToTreeView(subBlock.getSubBlocks());

      final Block originalBlock = ((MutableBlockWrapper) subBlock).getOriginalBlock();
      // The enclosing condition already requires a TreeElementBlock here, so the exception marks a
      // broken invariant.
      if (originalBlock instanceof TreeElementBlock) {
        wrappers.add(wrap(((TreeElementBlock)originalBlock).getTreeElement(), children));
      }
      else {
        throw new IllegalStateException("this should not happen");
      }
    }
    else if (subBlock instanceof DjangoTagBlock) {
      final List<StructureViewTreeElement> children = convertFromBlockTreeToTreeView(subBlock.getSubBlocks());
      // A Django tag block is labelled by its opening tag's tree element. The opening tag must be
      // a TreeElementBlock or a MutableBlockWrapper whose original is one; any other block type
      // throws.
      final Block tagElement = ((DjangoTagBlock)subBlock).getOpenTag();
      final TreeElementBlock element;
      if (tagElement instanceof TreeElementBlock) {
        element = (TreeElementBlock)tagElement;
      }
      else if (tagElement instanceof MutableBlockWrapper) {
        element = (TreeElementBlock)((MutableBlockWrapper)tagElement).getOriginalBlock();
      } else {
        throw new IllegalStateException("unexpected block:" + tagElement.getClass());
      }

      wrappers.add(wrap(element.getTreeElement(), children));
    }
    else {
      // Blocks without a tree element of their own add no node, and their converted children are
      // lifted into the current level.
      wrappers.addAll(convertFromBlockTreeToTreeView(subBlock.getSubBlocks()));
    }
  }

  private static StructureViewBlockWrapper wrap(final PsiTreeElementBase treeElement, final List<StructureViewTreeElement> children) {
    return new StructureViewBlockWrapper(treeElement, children);
  }
}
