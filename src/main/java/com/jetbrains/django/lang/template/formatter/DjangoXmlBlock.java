/*
 * Formats the HTML/XML markup of a Django template as an XmlBlock tree whose nodes are all
 * DjangoXmlBlock instances. Simple children are built as this same class, so the behaviour below
 * carries down the tree. New children get no indent, and their alignment comes from
 * DjangoTemplateFormatterUtil. Each block reports its language through PyTemplatesUtil, from the
 * PSI element it holds and the Django template view provider class.
 */
package com.jetbrains.django.lang.template.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.BlockEx;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.formatter.xml.XmlBlock;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.jetbrains.django.lang.template.DjangoTemplateFileViewProvider;
import com.jetbrains.python.templateLanguages.PyTemplatesUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoXmlBlock extends XmlBlock implements BlockEx {
    private final PsiElement psiElement;

    public DjangoXmlBlock(ASTNode node, Wrap wrap, Alignment alignment, XmlFormattingPolicy policy, Indent indent, TextRange range) {
        super(node, wrap, alignment, policy, indent, range);
        // The PSI element is kept so getLanguage can resolve the language without going back to
        // the node.
        psiElement = node.getPsi();
    }

    @Override
    protected XmlBlock createSimpleChild(ASTNode childNode, Indent indent, Wrap wrap, Alignment alignment) {
        // Simple children are built as DjangoXmlBlock, so the Django child attributes and language
        // lookup hold at every depth.
        return new DjangoXmlBlock(childNode, wrap, alignment, myXmlFormattingPolicy, indent, childNode.getTextRange());
    }

    @NotNull
    @Override
    public ChildAttributes getChildAttributes(int newIndexInParent) {
        return new ChildAttributes(Indent.getNoneIndent(), DjangoTemplateFormatterUtil.getFirstChildAlignment(this));
    }

    @Override
    protected Indent getChildDefaultIndent() {
        Indent indent = super.getChildDefaultIndent();
        // A null default indent from XmlBlock becomes an explicit none indent, so callers never
        // get null.
        if (indent == null) {
            indent = Indent.getNoneIndent();
        }
        return indent;
    }

    @Nullable
    @Override
    public Language getLanguage() {
        // The result may be null, as the annotation allows.
        return PyTemplatesUtil.getTemplateDataLanguage(psiElement, DjangoTemplateFileViewProvider.class);
    }
}
