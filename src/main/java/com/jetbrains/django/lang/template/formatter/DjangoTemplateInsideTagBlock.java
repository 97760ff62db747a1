/*
 * Represents one AST node inside a tag as a leaf formatting block that has a NONE wrap and never
 * has child blocks. Spacing comes from the XmlFormattingPolicy supplied at construction, and the
 * block reports the template data language as its language.
 */
package com.jetbrains.django.lang.template.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.BlockEx;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.jetbrains.django.lang.template.DjangoTemplateFileViewProvider;
import com.jetbrains.python.templateLanguages.PyTemplatesUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateInsideTagBlock extends AbstractBlock implements BlockEx {
  private static final Logger LOG = Logger.getInstance("#com.jetbrains.django.lang.template.formatter.DjangoTemplateBlock");
  private final XmlFormattingPolicy policy;

  protected DjangoTemplateInsideTagBlock(final ASTNode node, Alignment alignment, XmlFormattingPolicy policy) {
    super(node, Wrap.createWrap(WrapType.NONE, false), alignment);
    this.policy = policy;
  }

  @Override
  protected List<Block> buildChildren() {
    // Returning the empty list keeps the node's content from being split into sub-blocks, which
    // matches isLeaf returning true.
    return EMPTY;
  }

  @Override
  public Spacing getSpacing(final Block child1, @NotNull final Block child2) {
    // Allows zero to unlimited spaces, forces no line feeds, does not keep line breaks, and keeps
    // as many blank lines as the policy's setting.
    return Spacing.createSpacing(0, Integer.MAX_VALUE, 0, false, policy.getKeepBlankLines());
  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  @Override
  @Nullable
  public Language getLanguage() {
    return PyTemplatesUtil.getTemplateDataLanguage(getNode().getPsi(), DjangoTemplateFileViewProvider.class);
  }
}
