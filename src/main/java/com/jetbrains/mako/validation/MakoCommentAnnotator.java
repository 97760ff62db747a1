/*
 * Reports a Mako comment that opens with <%doc> but does not end with </%doc>.
 */
package com.jetbrains.mako.validation;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.mako.MakoTokenTypes;

public class MakoCommentAnnotator extends MakoAnnotator {
    @Override
    public void visitComment(final PsiComment comment) {
        super.visitComment(comment);
        IElementType token_type = comment.getTokenType();
        if (token_type != MakoTokenTypes.COMMENT) {
            return;
        }
        if (comment.getText().startsWith("<%doc>")) {
            if (!comment.getText().endsWith("</%doc>")) {
                // Points at the last character before any trailing whitespace: "<%doc>abc" at
                // offset 10 has trimmed length 9, which gives index 18, the 'c'.
                int index = comment.getTextOffset() + comment.getText().trim().length() - 1;
                getHolder().createErrorAnnotation(new TextRange(index, index + 1), "Unclosed comment");
            }
        }
    }
}
