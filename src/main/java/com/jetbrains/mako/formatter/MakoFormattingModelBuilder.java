/*
 * Supplies the platform's template-language formatter with MakoBlock instances for Mako nodes. The
 * data-language parts of the file are formatted by their own language and handed in as foreign
 * children.
 */
package com.jetbrains.mako.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.templateLanguages.DataLanguageBlockWrapper;
import com.intellij.formatting.templateLanguages.TemplateLanguageBlock;
import com.intellij.formatting.templateLanguages.TemplateLanguageFormattingModelBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** Formats Mako templates with MakoBlocks. */
public class MakoFormattingModelBuilder extends TemplateLanguageFormattingModelBuilder {
  @Override
  public TemplateLanguageBlock createTemplateLanguageBlock(@NotNull ASTNode node, @Nullable Wrap wrap, @Nullable Alignment alignment,
                                                           @Nullable List<DataLanguageBlockWrapper> foreignChildren,
                                                           @NotNull CodeStyleSettings codeStyleSettings) {
    // Hands the foreign children and this builder to MakoBlock; wrap and alignment may be null and
    // are passed on unchanged.
    return new MakoBlock(node, wrap, alignment, codeStyleSettings, this, foreignChildren);
  }
}
