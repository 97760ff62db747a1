/*
 * Connects web2py templates to the platform's template-language formatting. The base builder walks
 * the template's tree and asks this class for a block for each template node, passing in the
 * blocks of the data language that fall inside that node.
 */
package com.jetbrains.web2py.templates.formatter;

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

/** Formats web2py templates with Web2PyBlocks. */
public class Web2PyFormattingModelBuilder extends TemplateLanguageFormattingModelBuilder {
    @Override
    public TemplateLanguageBlock createTemplateLanguageBlock(@NotNull ASTNode node, @Nullable Wrap wrap, @Nullable Alignment alignment,
                                                             @Nullable List<DataLanguageBlockWrapper> foreignChildren,
                                                             @NotNull CodeStyleSettings codeStyleSettings) {
        // The builder passes itself in, so the block can create its child blocks through it.
        return new Web2PyBlock(node, wrap, alignment, codeStyleSettings, this, foreignChildren);
    }
}
