/*
 * Builds formatter blocks for Mako templates on top of IntelliJ's template-language formatting,
 * where data-language blocks and Mako blocks wrap one another. getIndent picks each block's indent
 * by testing its PSI ancestors, AST parent and parent block in a fixed order, and the first
 * matching case wins. shouldBuildBlockFor limits which nodes inside Mako code blocks get their own
 * blocks, and getChildIndent gives the indent for children added under this block.
 */
package com.jetbrains.mako.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.templateLanguages.BlockWithParent;
import com.intellij.formatting.templateLanguages.DataLanguageBlockWrapper;
import com.intellij.formatting.templateLanguages.TemplateLanguageBlock;
import com.intellij.formatting.templateLanguages.TemplateLanguageBlockFactory;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.xml.SyntheticBlock;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.mako.MakoElementTypes;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.mako.psi.impl.MakoCodeBlock;
import com.jetbrains.mako.psi.impl.MakoSubstitution;
import com.jetbrains.mako.psi.impl.MakoTag;
import com.jetbrains.mako.psi.impl.MakoTagBlockImpl;
import com.jetbrains.python.psi.PyElementType;
import com.jetbrains.python.psi.PyElsePart;
import com.jetbrains.python.psi.PyIfPart;
import com.jetbrains.python.psi.PyParameterList;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MakoBlock extends TemplateLanguageBlock {
  protected MakoBlock(ASTNode node,
                      final Wrap wrap,
                      Alignment alignment,
                      CodeStyleSettings settings,
                      @NotNull TemplateLanguageBlockFactory blockFactory,
                      @Nullable List<DataLanguageBlockWrapper> foreignChildren) {
    super(node, wrap, alignment, blockFactory, settings, foreignChildren);
  }

  @Override
  protected IElementType getTemplateTextElementType() {
    // Tells the base class which token type marks raw template text.
    return MakoTokenTypes.TEMPLATE_CHARACTERS;
  }

  @Nullable
  @Override
  public Indent getIndent() {
    BlockWithParent parent = getParent();
    IElementType type = myNode.getElementType();
    PsiElement psi = myNode.getPsi();
    ASTNode parentNode = myNode.getTreeParent();

    // Parameters of a Mako tag block's signature are indented one level. This check runs first, so
    // it takes priority over the code-block and tag rules below.
    if (PsiTreeUtil.getParentOfType(psi, MakoTagBlockImpl.class) != null && psi != null) {
      if (PsiTreeUtil.getParentOfType(psi, PyParameterList.class) != null) return Indent.getNormalIndent();
    }
    // Inside a code block, the tag delimiters and if/else parts stay flush. Everything else is
    // indented one level relative to its direct parent block.
    if (PsiTreeUtil.getParentOfType(psi, MakoCodeBlock.class) != null) {
      if (type == MakoTokenTypes.MAKO_TAG_END ||
          type == MakoTokenTypes.MAKO_TAG_START ||
          psi instanceof PyIfPart ||
          psi instanceof PyElsePart) return Indent.getNoneIndent();
      else return Indent.getNormalIndent(true);
    }
    if (PsiTreeUtil.getParentOfType(psi, MakoSubstitution.class) != null) return Indent.getNoneIndent();
    // The PSI lookup is non-strict, so a MakoTag node itself matches. isInsideCloseTag likewise
    // starts from myNode.
    if (PsiTreeUtil.getParentOfType(psi, MakoTag.class, false) != null ||
        isInsideCloseTag(myNode)) return Indent.getNoneIndent();
    // This must come before the TEXT check below, which would otherwise give every child of TEXT
    // no indent.
    if (type == MakoElementTypes.CONTROL_BLOCK && parentNode != null) {
      if (parentNode.getElementType() == MakoElementTypes.TEXT && parent instanceof DataLanguageBlockWrapper) {
        return Indent.getNormalIndent();
      }
    }
    if (parentNode != null && parentNode.getElementType() == MakoElementTypes.TEXT) {
      return Indent.getNoneIndent();
    }
    else if (parent instanceof DataLanguageBlockWrapper) {
      if (type == MakoTokenTypes.CONTROL_STRUCTURE || type == MakoTokenTypes.CONTROL_STRUCTURE_END) {
        return Indent.getNoneIndent();
      }
      final Block original = ((DataLanguageBlockWrapper)parent).getOriginal();
      // When both the parent and the grandparent wrap synthetic markup blocks, this reuses the
      // grandparent's child indent so the block lines up with its markup siblings.
      if (original instanceof SyntheticBlock && parent.getParent() instanceof DataLanguageBlockWrapper) {
        final Block grandParentOriginal = ((DataLanguageBlockWrapper)parent.getParent()).getOriginal();
        if (grandParentOriginal instanceof SyntheticBlock) {
          return ((SyntheticBlock)grandParentOriginal).getChildIndent();
        }
      }
      // If any sub-block already has the normal indent (compared by reference), this block stays
      // flush so the indent is not applied twice. Otherwise it takes the normal indent itself.
      for (Block block : getSubBlocks()) {
        if (block.getIndent() == Indent.getNormalIndent()) return Indent.getNoneIndent();
      }
      return Indent.getNormalIndent();
    }
    else if (type == MakoElementTypes.MAKO_STATEMENT_LIST || type instanceof PyElementType) {
      // Same rule as above, but the fallback indent is relative to the direct parent.
      for (Block block : getSubBlocks()) {
        if (block.getIndent() == Indent.getNormalIndent()) return Indent.getNoneIndent();
      }
      return Indent.getNormalIndent(true);
    }
    return Indent.getNoneIndent();
  }

  /**
   * Walks up from the node itself to the root, so a node that is a CLOSE_TAG counts. A null node
   * gives false.
   */
  private static boolean isInsideCloseTag(ASTNode node) {
    while (node != null) {
      if (node.getElementType() == MakoElementTypes.CLOSE_TAG) return true;
      node = node.getTreeParent();
    }
    return false;
  }

  @Override
  protected boolean shouldBuildBlockFor(ASTNode node) {
    // The base class decides first, and a rejected node is never built.
    boolean shouldBuild = super.shouldBuildBlockFor(node);
    if (!shouldBuild) return shouldBuild;
    // Within a code block, only if/else parts and direct children of a PYTHON_TAG get their own
    // blocks. Other nodes there are covered by their parent's block.
    if (PsiTreeUtil.getParentOfType(node.getPsi(), MakoCodeBlock.class) != null) {
      if (node.getPsi() instanceof PyIfPart || node.getPsi() instanceof PyElsePart) return true;
      if (node.getTreeParent().getElementType() == MakoElementTypes.PYTHON_TAG) return true;
      return false;
    }
    return shouldBuild;
  }

  @Nullable
  @Override
  protected Indent getChildIndent() {
    PsiElement psi = myNode.getPsi();
    // Children at file level, or with no PSI, start at column zero. All others get the normal
    // indent relative to this block.
    if (psi == null || psi instanceof PsiFile) return Indent.getNoneIndent();
    else return Indent.getNormalIndent(true);
  }
}
