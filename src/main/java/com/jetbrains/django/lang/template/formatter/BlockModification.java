/*
 * Rewrites the sub-block tree of a formatting model. Each modification computes a new child list
 * for one parent block, and apply() installs that list and carries the change up to the root. A
 * shared BlockIndex records parent links and decides block equality. Every modification must keep
 * it current as blocks are added, moved or detached, so later parent lookups stay right. Immutable
 * parents are swapped for MutableBlockWrapper copies, which makes the grandparent apply a
 * replacement, and so on upward. Mutable parents are edited in place, and only their ancestors'
 * caches are dropped.
 */
package com.jetbrains.django.lang.template.formatter;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.formatter.xml.AbstractXmlBlock;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BlockModification {

  private final Type type;
  /**
   * The block whose sub-blocks this modification rewrites. It must be the block the index knows,
   * because apply() looks up its parent through the index.
   */
  protected final Block myParentBlock;

  public BlockModification(Type type, @NotNull Block parentBlock) {
    this.type = type;
    myParentBlock = parentBlock;
  }


  public Type getType() {
    return type;

  }


  /**
   * Builds the new child list for myParentBlock from a snapshot of its current sub-blocks. An
   * implementation may create, re-indent or re-wrap blocks, and must record any new parent links
   * for nested blocks in the index itself.
   */
  public abstract List<Block> applyToChildren(ImmutableList<Block> blockList,
                                              BlockIndex index);

  /**
   * Returns the root of the tree after the change. Every branch either ends at a block with no
   * parent in the index or recurses into a modification of the grandparent.
   */
  public Block apply(BlockIndex index){
    final List<Block> children = applyToChildren(ImmutableList.copyOf(myParentBlock.getSubBlocks()), index);

    // Points every resulting child at the old parent first. The wrapper branch below then moves
    // these links to the new wrapper.
    index.updateParent(children, myParentBlock);

    Block grandParent = index.getParent(myParentBlock);

    // A parent left with no children is removed from its own parent. The returned root then comes
    // from that recursive delete.
    if (children.isEmpty()){
      return deleteBlocksFrom(Arrays.asList(myParentBlock), grandParent).apply(index);
    } else if (myParentBlock instanceof MutableBlock) {
      ((MutableBlock)myParentBlock).setSubBlocks(children);

      if (grandParent != null) {
        // The parent object is unchanged, so nothing above it needs replacing, but cached layout
        // data on every mutable ancestor may now be stale.
        return dropCachesToRoot(grandParent, index);
      } else {
        return myParentBlock;
      }
    } else {
      // The parent cannot be edited in place, so a wrapper carrying the new children stands in for
      // it.
      MutableBlock mutableParent = new MutableBlockWrapper(myParentBlock, children);

      // replace children's link from myParentBlock to mutableParent in index
      index.updateParent(children, mutableParent);

      // The wrapper takes the old parent's place under the grandparent in the index before the
      // grandparent's child list is rewritten.
      index.updateParent(mutableParent, grandParent);

      if (grandParent != null) {
        return replace(myParentBlock, mutableParent, grandParent).apply(index);
      } else {
          // With no grandparent, the wrapper becomes the new root, so the index is told directly
          // that it replaces the old block.
          index.replace(myParentBlock, mutableParent);
        return mutableParent;
      }
    }
  }

  /**
   * Walks parent links upward, clearing caches on each mutable block along the way, and returns
   * the top block reached.
   */
  private static Block dropCachesToRoot(Block current, BlockIndex index){
    if (current instanceof MutableBlock){
      ((MutableBlock)current).dropCaches();
    }

    final Block parent = index.getParent(current);

    if (parent != null){
      return dropCachesToRoot(parent, index);
    } else {
      return current;
    }
  }

  private enum Type {
    ADD, DELETE, REPLACE, INDENT_INNER
  }


  @NotNull
  public static BlockModification deleteBlocksFrom(@NotNull List<Block> blocksToDel,
                                                   @NotNull Block fromWhere) {
    return new DeleteModification(blocksToDel, fromWhere);
  }


  @NotNull
  public static BlockModification addBlocksAfter(@NotNull List<Block> blocksToAdd,
                                                 @NotNull Block parentBlock,
                                                 @Nullable Block afterBlock) {
    return new AddModification(blocksToAdd, parentBlock, afterBlock);
  }


  @NotNull
  public static BlockModification replace(@NotNull Block blockToReplace,
                                          @NotNull Block replacement,
                                          @NotNull Block parentBlock) {
    return new ReplaceModification(blockToReplace, replacement, parentBlock);
  }

  @NotNull
  public static BlockModification indentInnerBlocksBetween(@Nullable XmlFormattingPolicy policy,
                                                           @NotNull Block after,
                                                           @NotNull Block before,
                                                           @NotNull Set<Block> middle,
                                                           @NotNull Block parentBlock) {
    return new IndentInnerModification(policy, after, before, parentBlock, middle);
  }

  @NotNull
  public static BlockModification uniteTagBlock(@NotNull Block after,
                                                @NotNull Block before,
                                                @NotNull Block parentBlock) {
    return new UniteTagBlockModification(after, before, parentBlock);
  }

  /**
   * Swaps every child equal to blockToReplace, as judged by the index, for the replacement. Other
   * children keep their order.
   */
  private static class ReplaceModification extends BlockModification{
    private final Block blockToReplace;
    private final Block replacement;

    public ReplaceModification(@NotNull Block blockToReplace, @NotNull Block replacement,
                               @NotNull Block parentBlock) {
      super(Type.REPLACE, parentBlock);
      this.blockToReplace = blockToReplace;
      this.replacement = replacement;
    }

    @Override
    public List<Block> applyToChildren(ImmutableList<Block> blockList,
                                       BlockIndex index) {
      List<Block> result = Lists.newArrayList();

      for (Block block : blockList) {
        if (index.equalBlocks(blockToReplace, block)) {
          result.add(replacement);

          // Keeps the index consistent, so later equalBlocks and parent lookups treat the
          // replacement as the old block.
          index.replace(block, replacement);
        } else {
          result.add(block);
        }
      }

      return result;
    }
  }


  /**
   * Groups the children from the `after` hook through the `before` hook into one
   * DjangoIndentingBlock. For example, [x, A, a, b, M, c, B, y], with M in `middle`, becomes [x,
   * Indenting(A, a, b, M, c, B), y]. A, M and B get no indent, and a, b and c get a normal indent.
   */
  private static class IndentInnerModification extends BlockModification{
    @Nullable
    private final XmlFormattingPolicy policy;

    private final Block after;
    private final Block before;
    private final Set<Block> middle;

    public IndentInnerModification(@Nullable XmlFormattingPolicy policy, @NotNull Block after, @NotNull Block before, @NotNull Block parentBlock,
                                   @NotNull Set<Block> middle) {
      super(Type.INDENT_INNER, parentBlock);

      this.policy = policy;
      this.after = after;
      this.before = before;
      this.middle = middle;
    }

    @Override
    public List<Block> applyToChildren(ImmutableList<Block> blocks, BlockIndex index) {
      List<Block> result = Lists.newArrayList();

      List<Block> addAfterIndent = Lists.newArrayList();
      ArrayList<Block> currentTagChildren = Lists.newArrayList();

      // Holds the indent of the `after` hook. The indenting block is created with it, so the
      // grouped block sits where the opening hook used to.
      Indent hookIndent = null;
      boolean afterHookFound = false;

      for (Block block : blocks) {
        // Reaching the closing hook closes the group. Pending inner blocks are flushed first, so
        // they come before B in the group.
        if (index.equalBlocks(block, before)){
          afterHookFound = false;
          flushPending(index, currentTagChildren, addAfterIndent);

          // The group replaces the hooks in the result at the position of B. Children before A
          // stay in front of it, and children after B follow it.
          currentTagChildren.add(withIndent(Indent.getNoneIndent(), block, index));

          final DjangoIndentingBlock indentingBlock = new DjangoIndentingBlock(currentTagChildren, hookIndent);

          index.updateParent(currentTagChildren, indentingBlock);

          result.add(indentingBlock);
        }

        // A middle hook ends the current run of inner blocks. That run is re-indented and added
        // before the hook, and the run list is cleared so it is not added twice.
        if (isInMiddle(index, block)) {
          flushPending(index, currentTagChildren, addAfterIndent);
          addAfterIndent.clear();
          currentTagChildren.add(withIndent(Indent.getNoneIndent(), block, index));
        } else if (afterHookFound) {
          addAfterIndent.add(block);
        } else if (!index.equalBlocks(block, after) && !index.equalBlocks(block, before)) {
          result.add(block);
        }

        // This check runs after the branches above, so the opening hook itself is never counted
        // among its own inner blocks.
        if (index.equalBlocks(block, after)){
          hookIndent = block.getIndent();
          afterHookFound = true;

          // The opening hook gets a normal wrap that applies only if its block has no wrap yet.
          // See withWrap.
          currentTagChildren.add(withWrap(withIndent(Indent.getNoneIndent(), block, index), Wrap.createWrap(WrapType.NORMAL, true), index));
        }
      }

      return result;
    }

    private boolean isInMiddle(BlockIndex index, Block block) {
      for (Block middleBlock : middle) {
        if (index.equalBlocks(block, middleBlock)){
          return true;
        }
      }
      return false;
    }

    /**
     * Gives the pending blocks a normal indent and appends them to the group. The pending list is
     * not cleared here; callers that need it emptied clear it themselves.
     */
    private void flushPending(BlockIndex index, List<Block> currentTagChildren, List<Block> addAfterIndent) {
      if (!addAfterIndent.isEmpty()){
        List<Block> afterIndent = withIndentAll(Indent.getNormalIndent(), addAfterIndent, index);

        // With a policy, text blocks take the policy's text wrap, while blocks inside an attribute
        // get a NONE wrap. Without a policy, wraps are left unchanged.
        afterIndent = policy != null ? wrapBlocks(afterIndent,
            Wrap.createWrap(AbstractXmlBlock.getWrapType(policy.getTextWrap(null)), true),
            Wrap.createWrap(WrapType.NONE, true), index) : afterIndent;

        currentTagChildren.addAll(afterIndent);
      }
    }

    private static List<Block> wrapBlocks(List<Block> blocks, Wrap wrap, Wrap attributeWrap, BlockIndex index) {
      List<Block> result = Lists.newArrayList();

      for (Block block : blocks) {
        Block wrappedBlock;
        if (isBlockInAttribute(block)) {
          wrappedBlock = withWrap(block, attributeWrap, index);
        } else {
          wrappedBlock = withWrap(block, wrap, index);
        }
        result.add(wrappedBlock);
      }

      return result;
    }

    /**
     * Looks through one MutableBlockWrapper layer to the original block, so a block that was
     * re-indented is still recognized by its PSI element.
     */
    private static boolean isBlockInAttribute(Block block) {
      if (block instanceof MutableBlockWrapper){
        block = ((MutableBlockWrapper)block).getOriginalBlock();
      }

      if (block instanceof ASTBlock){
        final ASTNode node = ((ASTBlock)block).getNode();

        if (node != null){
          final PsiElement element = node.getPsi();
          return DjangoTemplateFormattingModelBuilder.isInAttribute(element);
        }
      }

      return false;
    }

    /**
     * An existing wrap is kept. Only a block without one is adapted and given the new wrap.
     */
    private static Block withWrap(Block block, Wrap wrap, BlockIndex index) {
      if (block.getWrap() == null) {
        final MutableBlock mutableBlock = MutableBlockWrapper.adapt(block, index);
        mutableBlock.setWrap(wrap);

        return mutableBlock;
      } else {
        return block;
      }
    }

    @NotNull
    private static List<Block> withIndentAll(@NotNull Indent indent, @NotNull List<Block> blocks, @NotNull BlockIndex index) {
      final List<Block> result = Lists.newArrayList();

      for (Block block : blocks) {
        result.add(withIndent(indent, block, index));
      }

      return result;
    }

    /**
     * Returns the block unchanged when its indent already matches, and creates a mutable
     * adaptation only when the indent must change.
     */
    @NotNull
    private static Block withIndent(@NotNull Indent indent, @NotNull Block block, @NotNull BlockIndex index) {
      if (!indent.equals(block.getIndent())) {
        final MutableBlock mutableBlock = MutableBlockWrapper.adapt(block, index);

        mutableBlock.setIndent(indent);

        return mutableBlock;
      } else {
        return block;
      }
    }
  }


  /**
   * Detaches the given blocks from the index, then removes them from the child list.
   */
  private static class DeleteModification extends BlockModification{
    private final List<Block> blocks;

    public DeleteModification(@NotNull List<Block> blocksToDel,
                               @NotNull Block parentBlock) {
      super(Type.DELETE, parentBlock);
      blocks = blocksToDel;
    }

    @Override
    public List<Block> applyToChildren(ImmutableList<Block> blockList, BlockIndex index) {
      List<Block> result = Lists.newArrayList();
      result.addAll(blockList);

      for (Block delBlock : blocks) {
        index.updateParent(delBlock, null);
      }

      // List.removeAll compares with equals rather than index.equalBlocks, and it drops every
      // occurrence of each listed block.
      result.removeAll(blocks);

      return result;
    }
  }

  /**
   * Inserts new blocks after afterBlock, or appends them at the end when afterBlock is null. Added
   * blocks are re-indented to match the first existing child.
   */
  private static class AddModification extends BlockModification{
    @NotNull
    private final List<Block> blocksToAdd;
    @Nullable
    private final Block afterBlock;

    public AddModification(@NotNull List<Block> blocksToAdd, @NotNull Block parentBlock, @Nullable Block afterBlock) {
      super(Type.ADD, parentBlock);

      this.blocksToAdd = blocksToAdd;
      this.afterBlock = afterBlock;
    }

    @Override
    public List<Block> applyToChildren(ImmutableList<Block> blockList, BlockIndex index) {
      List<Block> result = Lists.newArrayList();
      result.addAll(blockList);

      // The first child's indent is the reference. With no children, or a null indent, the added
      // blocks get no indent.
      Indent expectedIndent = null;
      if (!blockList.isEmpty()){
        expectedIndent = blockList.get(0).getIndent();
      }

      expectedIndent = expectedIndent != null ? expectedIndent : Indent.getNoneIndent();

      // Found by equals. An afterBlock that is missing from the children is a precondition
      // failure, not an append.
      int pos = -1;
      if (afterBlock != null) {
        pos = result.indexOf(afterBlock);
        if (pos == -1) {
          throw new IllegalStateException("after hook should present in subBlocks");
        }
      }

      for (Block block : blocksToAdd) {
        if (!expectedIndent.equals(block.getIndent())){
          final MutableBlock mutableBlock = MutableBlockWrapper.adapt(block, index);
          mutableBlock.setIndent(expectedIndent);

          block = mutableBlock;
        }

        if (afterBlock != null){
          // Moving pos forward keeps the added blocks in order. For [p, q] with afterBlock p and
          // added [r, s], r goes to index 1 and s to index 2, giving [p, r, s, q].
          result.add(pos + 1, block);

          pos ++;
        } else {
          result.add(block);
        }
      }

      return result;
    }
  }

  /**
   * Merges the blocks strictly between the `after` and `before` hooks into one DjangoTagBlock. The
   * hooks are passed to its constructor rather than kept as children. Matching uses reference
   * identity (==), not the index.
   */
  private static class UniteTagBlockModification extends BlockModification {
    private final Block after;
    private final Block before;

    public UniteTagBlockModification(@NotNull Block after, @NotNull Block before, @NotNull Block parentBlock) {
      super(Type.INDENT_INNER, parentBlock);

      this.after = after;
      this.before = before;
    }

    @Override
    public List<Block> applyToChildren(ImmutableList<Block> blocks, BlockIndex index) {
      List<Block> result = Lists.newArrayList();

      List<Block> currentTagChildren = Lists.newArrayList();
      boolean afterHookFound = false;

      for (Block block : blocks) {
        // The tag block takes the place of the closing hook. Blocks before the opening hook and
        // after the closing hook stay in the result in order. Only the blocks in between get the
        // tag block as their parent in the index.
        if (block == before){
          afterHookFound = false;

          final DjangoTagBlock tagBlock = new DjangoTagBlock(currentTagChildren, after, before);
          result.add(tagBlock);

          index.updateParent(currentTagChildren, tagBlock);
        } else if (block == after){
          afterHookFound = true;
        } else if (afterHookFound){
          currentTagChildren.add(block);
        } else {
          result.add(block);
        }
      }

      return result;
    }
  }
}
