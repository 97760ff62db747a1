/*
 * Resolves a block-name element to an earlier block tag that has the same name, and offers
 * completion from the block tags around it. It does this by walking backwards over the sibling
 * tags before the enclosing tag. processPrecedingBlockTags drives the walk and passes each block
 * or endblock tag to a BlockProcessor. Each nested processor keeps its own state and returns false
 * to end the walk early. resolve, getVariants and getOpenBlockCandidateName each create a new
 * processor for every call, so no state is shared between calls.
 */
package com.jetbrains.django.ref;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoBlockNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;

import java.util.List;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoBlockNameReference extends BaseReference {
  public DjangoBlockNameReference(@NotNull PsiElement element) {
    super(element);
  }

  @Override
  public PsiElement resolve() {
    // The element's own text is the name to look for. The nearest earlier block tag with that name
    // wins, and endblock tags are ignored in this search, so nesting plays no part.
    FindOpenBlockProcessor processor = new FindOpenBlockProcessor(getElement().getText());
    processPrecedingBlockTags(getElement(), processor);
    if (processor.getOpenBlock() != null) {
      // The result is the name child of the found tag, not the tag itself.
      return PsiTreeUtil.findChildOfType(processor.getOpenBlock(), DjangoBlockNameImpl.class);
    }
    // If this line is reached, no tag matched, so the result is null.
    return processor.getOpenBlock();
  }

  @Override
  @NotNull
  public Object[] getVariants() {
    FindPrecedingBlocksProcessor processor = new FindPrecedingBlocksProcessor();
    processPrecedingBlockTags(getElement(), processor);
    List<LookupElement> list = Lists.newArrayList();
    // The names come in walk order, from the nearest unclosed block back to the farthest.
    for (DjangoBlockNameImpl blockName : processor.getOpenBlocks()) {
      list.add(LookupElementBuilder.create(blockName.getName()));
    }
    return list.toArray();
  }

  // Walks backwards over the siblings of the enclosing tag, reporting block and endblock tags until the processor stops.
  public static void processPrecedingBlockTags(PsiElement element, BlockProcessor processor) {
    // The walk starts from the tag that encloses the element, not from the element itself.
    DjangoTagElementImpl previousChildBlock = PsiTreeUtil.getParentOfType(element, DjangoTagElementImpl.class);
    do {
      previousChildBlock = PsiTreeUtil.getPrevSiblingOfType(previousChildBlock, DjangoTagElementImpl.class);
      if (previousChildBlock != null) {
        // Any tag other than block or endblock is skipped. The loop ends when there are no earlier
        // sibling tags left, or when the processor returns false.
        if ("block".equals(previousChildBlock.getName())) {
          if (!processor.block(previousChildBlock)) break;
        }
        else if ("endblock".equals(previousChildBlock.getName())){
          if (!processor.endBlock(previousChildBlock)) break;
        }
      }
    } while (previousChildBlock != null);
  }

  @Nullable
  public String getOpenBlockCandidateName() {
    // This processor stops at the first block tag it finds that is still unclosed. Walking
    // backwards, that is the nearest block still open before the element.
    FindMatchingOpenBlock block = new FindMatchingOpenBlock();
    processPrecedingBlockTags(getElement(), block);
    if (block.getMatchingOpenBlock() != null) {
      DjangoBlockNameImpl nameElement =
        PsiTreeUtil.findChildOfType(block.getMatchingOpenBlock(), DjangoBlockNameImpl.class);
      if (nameElement != null) {
        return nameElement.getName();
      }
    }
    return null;
  }

  private static class FindPrecedingBlocksProcessor implements BlockProcessor {
    /**
     * Each endblock seen on the backward walk is pushed here, and each block tag pops one. A block
     * met while the stack is empty is therefore still open at the element. For the siblings "block
     * a, block b, endblock, element", the endblock is pushed, block b pops it, and block a finds
     * the stack empty, so it is reported.
     */
    private final Stack<DjangoTagElementImpl> endBlockStack = new Stack<DjangoTagElementImpl>();
    private final List<DjangoBlockNameImpl> openBlocks = Lists.newArrayList();

    @Override
    public boolean block(DjangoTagElementImpl blockElement) {
      if (endBlockStack.empty()) {
        return foundNotMatchingBlock(blockElement);
      }
      else {
        endBlockStack.pop();
      }
      return true;
    }

    /**
     * This is the hook for an unclosed block. The base version records the block's name and keeps
     * walking, so it gathers every unclosed block. Tags without a name child are left out.
     */
    protected boolean foundNotMatchingBlock(DjangoTagElementImpl blockElement) {
      DjangoBlockNameImpl nameElement =
        PsiTreeUtil.findChildOfType(blockElement, DjangoBlockNameImpl.class);
      if (nameElement != null) {
        openBlocks.add(nameElement);
      }
      return true;
    }

    @Override
    public boolean endBlock(DjangoTagElementImpl tagElement) {
      endBlockStack.push(tagElement);
      return true;
    }

    public List<DjangoBlockNameImpl> getOpenBlocks() {
      return openBlocks;
    }
  }

  private static class FindOpenBlockProcessor implements BlockProcessor {
    private final String blockName;
    private DjangoTagElementImpl openBlock;

    private FindOpenBlockProcessor(@NotNull String name) {
      this.openBlock = null;
      this.blockName = name;
    }

    @Nullable
    public DjangoTagElementImpl getOpenBlock() {
      return openBlock;
    }

    @Override
    public boolean block(DjangoTagElementImpl blockElement) {
      DjangoBlockNameImpl nameElement =
        PsiTreeUtil.findChildOfType(blockElement, DjangoBlockNameImpl.class);
      if (nameElement != null && blockName.equals(nameElement.getName())) {
        openBlock = blockElement;
        return false;
      }
      return true;
    }

    @Override
    public boolean endBlock(DjangoTagElementImpl tagElement) {
      return true;
    }
  }

  private static class FindMatchingOpenBlock extends FindPrecedingBlocksProcessor {
    private DjangoTagElementImpl matchingOpenBlock = null;

    @Override
    protected boolean foundNotMatchingBlock(DjangoTagElementImpl tag) {
      // Returning false here ends the walk at the first unclosed block, so its tag is kept.
      matchingOpenBlock = tag;
      return false;
    }

    public DjangoTagElementImpl getMatchingOpenBlock() {
      return matchingOpenBlock;
    }
  }

  /**
   * Both methods return true to keep the walk going and false to stop it.
   */
  private interface BlockProcessor {
    boolean block(DjangoTagElementImpl element);

    boolean endBlock(DjangoTagElementImpl element);
  }
}
