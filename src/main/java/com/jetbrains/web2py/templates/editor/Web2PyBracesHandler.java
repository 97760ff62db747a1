/*
 * Adds typing help to Web2Py templates, acting only on a Web2Py file or a file served by the
 * Web2Py view provider. Before a character is inserted, a second '{' typed after a '{' gets its
 * closing pair. After a character is inserted, '(' or '[' typed where the token before the caret
 * is a tag end gets its partner. Both paths insert text through the shared helper.
 */
package com.jetbrains.web2py.templates.editor;

import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.web2py.templates.file.Web2PyFileViewProvider;
import com.jetbrains.web2py.templates.lexer.Web2PyTokenTypes;
import com.jetbrains.web2py.templates.psi.Web2PyFile;

import org.jetbrains.annotations.NotNull;

public class Web2PyBracesHandler extends TypedHandlerDelegate {
    /**
     * Inserts s at the caret, honoring overwrite mode, then moves the caret shift characters from
     * where the insertion started, so 0 leaves it before the inserted text.
     */
    static void typeInStringAndMoveCaret(final Editor editor, final String s, final int shift) {
        EditorModificationUtil.insertStringAtCaret(editor, s, true, shift);
    }


    @Override
    public Result beforeCharTyped(char c, Project project, Editor editor, PsiFile file, FileType fileType) {
        if (file instanceof Web2PyFile || file.getViewProvider() instanceof Web2PyFileViewProvider) {
            Document document = editor.getDocument();
            int caretOffset = editor.getCaretModel().getOffset();
            CharSequence text = document.getCharsSequence();
            // The caretOffset > 0 check keeps charAt from reading index -1 at the start of the
            // document.
            if (caretOffset > 0 && text.charAt(caretOffset - 1) == '{') {
                if (c == '{') {
                    // A '}' right at the caret counts as an existing closing pair, so
                    // the brace is typed normally.
                    if (text.length() > caretOffset && text.charAt(caretOffset) == '}') {
                        return Result.CONTINUE;
                    }
                    // Typing '{' after '{' inserts "{}}" with the caret one character in, giving
                    // {{|}} where | is the caret; STOP keeps the typed '{' from also being
                    // inserted.
                    typeInStringAndMoveCaret(editor, "{}}", 1);
                    return Result.STOP;
                }

            }
        }
        return Result.CONTINUE;
    }

    @Override
    public Result charTyped(final char c, final Project project, @NotNull final Editor editor, @NotNull final PsiFile file) {
        if (file instanceof Web2PyFile || file.getViewProvider() instanceof Web2PyFileViewProvider) {
            final PsiElement element = file.findElementAt(editor.getCaretModel().getOffset() - 1);
            if (element == null) return Result.CONTINUE;
            // The typed character is already in the document here; when the token at caret minus
            // one is a tag end, '(' or '[' gets its partner after the caret, so '(' leaves (|).
            if (element.getNode().getElementType() == Web2PyTokenTypes.WEB2PY_TAG_END) {
                String substitution = null;

                if (c == '(') substitution = ")";
                else if (c == '[') substitution = "]";

                if (substitution != null) {
                    typeInStringAndMoveCaret(editor, substitution, 0);
                    return Result.STOP;
                }
            }
        }
        return Result.CONTINUE;
    }
}
