/*
 * Builds the formatter block tree for Django template markup from AST nodes. buildChildren walks
 * the node's direct children, skips whitespace-only, empty and template-character nodes, and wraps
 * each remaining child as another DjangoTemplateBlock when DjangoTemplateFormatterUtil calls it
 * complex, otherwise as a DjangoTemplateInsideTagBlock. getSpacing puts exactly one space next to
 * expression and tag delimiters and allows zero or one elsewhere, keeping blank lines as the XML
 * formatting policy says.
 */
package com.jetbrains.django.lang.template.formatter;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.BlockEx;
import com.intellij.formatting.ReadOnlyBlockContainer;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.jetbrains.django.lang.template.DjangoTemplateFileViewProvider;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.psi.DjangoTemplatePsiUtil;
import com.jetbrains.python.templateLanguages.PyTemplatesUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateBlock extends AbstractBlock implements ReadOnlyBlockContainer, BlockEx {

  private static final Logger LOG = Logger.getInstance("#com.jetbrains.django.lang.template.formatter.DjangoTemplateBlock");

  /**
   * Passed unchanged to every child block built here, so the subtree shares one policy.
   */
  private final XmlFormattingPolicy formattingPolicy;
  private final ASTNode node;

  protected DjangoTemplateBlock(@NotNull final ASTNode node,
                                @Nullable final Wrap wrap,
                                @Nullable final Alignment alignment,
                                @NotNull final XmlFormattingPolicy policy) {
    super(node, wrap, alignment);
    formattingPolicy = policy;
    this.node = node;
  }

  @Override
  protected List<Block> buildChildren() {
    // A node without children yields the shared EMPTY list, matching isLeaf.
    if (node.getFirstChildNode() == null) return EMPTY;
    final List<Block> children = Lists.newArrayList();

    ASTNode child = node.getFirstChildNode();

    while (child != null) {
      if (!FormatterUtil.containsWhiteSpacesOnly(child) && child.getTextLength() > 0) {
        child = addChildBlock(children, child);
      }

      if (child != null) {
        // Guards that the walk only visits direct children of this node.
        LOG.assertTrue(child.getTreeParent() == node);
        child = child.getTreeNext();
      }
    }
    // Copied into an immutable list, so the children cannot be modified after building.
    return ImmutableList.copyOf(children);
  }

  /**
   * Returns the node to continue from; in every branch shown that is the same child, and
   * template-character nodes get no block.
   */
  private ASTNode addChildBlock(final List<Block> children, ASTNode child) {
    if (DjangoTemplatePsiUtil.isTemplateCharacters(child)) {
      return child;
    }

    if (DjangoTemplateFormatterUtil.isComplexElement(child)) {
      children.add(new DjangoTemplateBlock(child, null, null, formattingPolicy));
    } else {
      children.add(new DjangoTemplateInsideTagBlock(child, null, formattingPolicy));
    }

    return child;
  }

  @Override
  @Nullable
  public Spacing getSpacing(final Block child1, @NotNull final Block child2) {
    // Both children are cast to ASTBlock; a null child1 passes the cast and isDelimiter treats it
    // as not a delimiter.
    final ASTBlock astBlock1 = (ASTBlock)child1;
    final ASTBlock astBlock2 = (ASTBlock)child2;

    if (isDelimiter(astBlock1) || isDelimiter(astBlock2)) {
      // Arguments are min spaces, max spaces, min line feeds, keep line breaks and blank lines to
      // keep: here exactly one space and no forced line break.
      return Spacing.createSpacing(1, 1, 0, false, formattingPolicy.getKeepBlankLines());
    }

    return Spacing.createSpacing(0, 1, 0, false, formattingPolicy.getKeepBlankLines());
  }

  private static boolean isDelimiter(final ASTBlock block) {
    if (block == null) return false;
    if (block.getNode().getElementType() == DjangoTemplateTokenTypes.DJANGO_EXPRESSION_START) {
      return true;
    }
    if (block.getNode().getElementType() == DjangoTemplateTokenTypes.DJANGO_EXPRESSION_END) {
      return true;
    }

    if (block.getNode().getElementType() == DjangoTemplateTokenTypes.DJANGO_TAG_START) {
      return true;
    }
    if (block.getNode().getElementType() == DjangoTemplateTokenTypes.DJANGO_TAG_END) {
      return true;
    }

    return false;
  }


  @Override
  public boolean isLeaf() {
    return node.getFirstChildNode() == null;
  }

  @Override
  @Nullable
  public Language getLanguage() {
    // Asks the Python template utilities for the template data language of this node's file view
    // provider.
    return PyTemplatesUtil.getTemplateDataLanguage(getNode().getPsi(), DjangoTemplateFileViewProvider.class);
  }
}
