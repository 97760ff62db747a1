/*
 * Builds fold regions for a Django template file, and only the file's root node produces any. A
 * close-tag-handling visitor walks the file's children and reports each opening and closing tag
 * pair, which becomes one region spanning both tags. Each block comment longer than one character
 * also becomes a region. The placeholder shows the start of the folded node's text, cut to fit the
 * right margin, followed by "... %}". Regions start expanded.
 */
package com.jetbrains.django.lang.template.editor;

import com.intellij.codeStyle.CodeStyleFacade;
import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.DjangoTemplateCloseTagHandlingVisitor;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;
import com.jetbrains.django.lang.template.psi.impl.DjangoElementImpl;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Django template code folding.
 */
public class DjangoTemplateFoldingBuilder implements FoldingBuilder {

    @Nullable
    private static String getBlockName(ASTNode node) {
        if (node == null) return null;

        String tagName = null;
        if (node.getElementType() == DjangoTemplateElementTypes.XML_TAG) {
            ASTNode tagNameNode = node.findChildByType(DjangoTemplateElementTypes.TAG_NAME);

            if (tagNameNode == null) {
                final DjangoElementImpl psi = PsiTreeUtil.getChildOfType(node.getPsi(), DjangoElementImpl.class);
                if (psi != null) {
                    tagNameNode = psi.getNode().findChildByType(DjangoTemplateElementTypes.TAG_NAME);
                }
            }

            if (tagNameNode != null) {
                final PsiElement psi = tagNameNode.getPsi();
                // Assumes the PSI of a TAG_NAME node is a DjangoTagName.
                tagName = psi != null ? ((DjangoTagName)psi).getTagName() : null;
            }
        }
        else if (DjangoTemplateTokenTypes.BLOCK_COMMENT_TOKENS.contains(node.getElementType())) {
            tagName = "comment";
        }
        return tagName;
    }

    @NotNull
    @Override
    public FoldingDescriptor[] buildFoldRegions(@NotNull final ASTNode node, @NotNull final Document document) {
        PsiElement psiElement = node.getPsi();
        if (psiElement == null) return FoldingDescriptor.EMPTY;

        // Calls for nodes other than the file root return no regions; the visitor covers the whole
        // file from the root.
        if (node.getElementType() != DjangoTemplateElementTypes.DJANGO_TEMPLATE_FILE) {
            return FoldingDescriptor.EMPTY;
        }

        final List<FoldingDescriptor> result = new LinkedList<FoldingDescriptor>();

        DjangoTemplateCloseTagHandlingVisitor handlingVisitor = new DjangoTemplateCloseTagHandlingVisitor() {

            @Override
            protected void handleTagClosed(@NotNull final DjangoTagName openTag, @NotNull final DjangoTagName closeTag) {
                ASTNode start = getTagElement(openTag).getNode();

                ASTNode end = getTagElement(closeTag).getNode();

                // The range runs from the opening tag's start to the closing tag's end: an opening
                // tag at 10 and a closing tag at 50 of length 14 give 10..64. The region is
                // anchored on the opening tag's node.
                TextRange foldRange = new TextRange(start.getStartOffset(), end.getStartOffset() + end.getTextLength());
                result.add(new FoldingDescriptor(start, foldRange));
            }

            @Override
            public void visitComment(final PsiComment comment) {
                // Only block comments qualify; empty or one-character comments are not folded.
                if (DjangoTemplateTokenTypes.BLOCK_COMMENT_TOKENS.contains(comment.getNode().getElementType())
                    && !StringUtil.isEmpty(comment.getText())
                    && comment.getTextRange().getLength() > 1) {
                    result.add(new FoldingDescriptor(comment.getNode(), comment.getTextRange()));
                }
            }
        };

        psiElement.acceptChildren(handlingVisitor);
        return result.toArray(new FoldingDescriptor[result.size()]);
    }

    private static final String placeholderSuffix = "... %}";

    @Override
    public String getPlaceholderText(@NotNull ASTNode node) {
        String rawText = node.getText();
        String displayTagName = getBlockName(node);
        displayTagName = displayTagName != null ? displayTagName : "?";
        // The lower bound when fitting to the margin is 2 + 1 + the name length: "block" gives 8,
        // and "?" gives 4.
        int minLength = 2 + 1 + displayTagName.length();

        // Without a document, the placeholder keeps all but the last two characters of the raw
        // text.
        int prefixLength = rawText.length() - 2;

        PsiElement elem = node.getPsi();

        if (elem != null && elem.isValid()) {
            Document doc = elem.getContainingFile().getViewProvider().getDocument();
            if (doc != null) {
                int offset = elem.getTextOffset();
                int line = doc.getLineNumber(offset);
                int pos = offset - doc.getLineStartOffset(line);

                int rightMargin = CodeStyleFacade.getInstance(elem.getProject()).getRightMargin(DjangoTemplateLanguage.INSTANCE);

                // Measures how far the placeholder would pass the right margin. For example, pos
                // 20, raw length 80, suffix 6 and margin 80 give shorten 26, so prefixLength
                // becomes 78 - 26 + 2 = 54.
                int shorten = pos + rawText.length() + placeholderSuffix.length() - rightMargin;
                if (shorten > 0) prefixLength = prefixLength - shorten + 2;

                if (prefixLength < minLength) prefixLength = minLength;
            }
        }

        // prefixLength exceeds the text length only when minLength raised it, for example raw text
        // of length 5 with the name "comment". Such a node gets a null placeholder.
        if (prefixLength <= rawText.length()) {
            return rawText.substring(0, prefixLength) + placeholderSuffix;
        }

        return null;
    }

    @Override
    public boolean isCollapsedByDefault(@NotNull ASTNode node) {
        // Fold regions start expanded.
        return false;
    }
}
