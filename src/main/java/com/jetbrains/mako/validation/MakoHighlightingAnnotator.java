/*
 * Colors parts of Mako templates: substitutions and code blocks get text attributes over the whole
 * element. Inside tag attribute values, each leaf node is colored except parentheses, commas,
 * equals signs and the attribute delimiters. None of these overrides calls super, so the generic
 * visitElement fallback does not run for these three element types.
 */
package com.jetbrains.mako.validation;

import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.mako.highlighting.MakoSyntaxHighlighter;
import com.jetbrains.mako.psi.impl.MakoCodeBlock;
import com.jetbrains.mako.psi.impl.MakoSubstitution;
import com.jetbrains.mako.psi.impl.MakoTagAttributeValue;
import com.jetbrains.python.PyTokenTypes;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MakoHighlightingAnnotator extends MakoAnnotator {

    @Override
    public void visitMakoSubstitution(final MakoSubstitution substitution) {
        getHolder().createInfoAnnotation(substitution, null).setTextAttributes(MakoSyntaxHighlighter.SUBSTITUTION);
    }

    @Override
    public void visitMakoCodeBlock(final MakoCodeBlock block) {
        getHolder().createInfoAnnotation(block, null).setTextAttributes(EditorColors.INJECTED_LANGUAGE_FRAGMENT);
    }

    @Override
    public void visitMakoAttributeValue(final MakoTagAttributeValue element) {
        // Walks the value and all of its descendants; the processor returns true in every branch,
        // so the walk never stops early.
        PsiTreeUtil.processElements(element, new PsiElementProcessor() {
            @Override
            public boolean execute(@NotNull final PsiElement element) {

                IElementType elementType = element.getNode().getElementType();

                PsiElement[] children = getAllChildren(element);
                // Any node that has children is passed over, which leaves only leaf nodes to be
                // colored.
                if (children.length != 0 || (
                        element.getFirstChild() != null && element.getFirstChild().getTextRange().equals(element.getTextRange()))) {
                    return true;
                }
                else if (elementType == PyTokenTypes.LPAR ||
                        elementType == PyTokenTypes.RPAR ||
                        elementType == PyTokenTypes.COMMA ||
                        elementType == PyTokenTypes.EQ ||
                        elementType == MakoTokenTypes.ATTR_END_DELIM ||
                        elementType == MakoTokenTypes.ATTR_START_DELIM) {
                    return true;
                }
                getHolder().createInfoAnnotation(element, null).setTextAttributes(MakoSyntaxHighlighter.ATTRIBUTE_VALUE);
                return true;
            }
    });
    }

    /**
     * Follows the sibling chain from the first child, so every child node is returned, tokens
     * included; a node with no first child gives the shared empty array.
     */
    @NotNull
    public PsiElement[] getAllChildren(final PsiElement element) {
        PsiElement child = element.getFirstChild();
        if (child == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        List<PsiElement> result = new ArrayList<PsiElement>();
        while (child != null) {
            result.add(child);
            child = child.getNextSibling();
        }
        return PsiUtilCore.toPsiElementArray(result);
    }

}
