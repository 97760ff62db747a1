/*
 * Builds formatter blocks for web2py template markup on top of the platform's template-language
 * block support, which merges them with blocks from the surrounding data language. Template text
 * tokens show where the data language's blocks belong, children are accepted as the base class
 * decides, and every block reports no indent.
 */
package com.jetbrains.web2py.templates.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.templateLanguages.DataLanguageBlockWrapper;
import com.intellij.formatting.templateLanguages.TemplateLanguageBlock;
import com.intellij.formatting.templateLanguages.TemplateLanguageBlockFactory;
import com.intellij.lang.ASTNode;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.web2py.templates.lexer.Web2PyTokenTypes;
import com.jetbrains.web2py.templates.psi.Web2PyPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Web2PyBlock extends TemplateLanguageBlock {

    /**
     * Passes the arguments on to the base class, which takes the factory ahead of the settings;
     * foreignChildren may be null.
     */
    protected Web2PyBlock(ASTNode node, Wrap wrap, Alignment alignment, CodeStyleSettings settings,
                          @NotNull TemplateLanguageBlockFactory blockFactory,
                          @Nullable List<DataLanguageBlockWrapper> foreignChildren) {
        super(node, wrap, alignment, blockFactory, settings, foreignChildren);
    }

    @Override
    protected IElementType getTemplateTextElementType() {
        return Web2PyTokenTypes.TEMPLATE_CHARACTERS;
    }

    /**
     * Returns false where the base class declines a child and true otherwise, whether or not the
     * child's PSI is a Web2PyPsiElement.
     */
    @Override
    protected boolean shouldBuildBlockFor(ASTNode child) {
        boolean shouldBuildBlock = super.shouldBuildBlockFor(child);
        if (!shouldBuildBlock || !(child.getPsi() instanceof Web2PyPsiElement)) {
            return shouldBuildBlock;
        }
        return true;
    }

    @Override
    public Indent getIndent() {
        return Indent.getNoneIndent();
    }


}
