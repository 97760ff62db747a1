/*
 * Before a live template is inserted into a Django template file, strips tag delimiters around the
 * caret. Inside one write action it first deletes a %} that follows the caret after optional
 * spaces or tabs. It then deletes from the last {% on the caret's line up to the caret.
 */
package com.jetbrains.django.lang.template;

import com.intellij.codeInsight.template.impl.TemplatePreprocessor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.text.CharArrayUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;

public class DjangoTemplatePreprocessor implements TemplatePreprocessor {
  private static final Logger LOG = Logger.getInstance(
    "#com.jetbrains.django.lang.template.DjangoTemplatePreprocessor");

  @Override
  public void preprocessTemplate(final Editor editor,
                                 final PsiFile file,
                                 final int caretOffset,
                                 final String selectionString,
                                 final String templateText) {
    // Does nothing for other file kinds or for empty template text.
    if (!(file instanceof DjangoTemplateFileImpl) || templateText == null || templateText.isEmpty()) {
      return;
    }
    try {
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        @Override
        public void run() {
          // The closing tag goes first because it lies at or after the caret, so caretOffset still
          // marks the same spot for the second step. Deleting before the caret first would shift
          // the text the closing-tag check reads.
          removeCloseTagAfterCaret(editor, caretOffset);
          removeOpenTagBeforeCaret(editor, caretOffset);
        }
      });
    }
    catch (IncorrectOperationException e) {
      // Errors are logged rather than propagated, so the method still returns normally.
      LOG.error(e);
    }
  }

  private static void removeOpenTagBeforeCaret(Editor editor, int caretOffset) {
    Document doc = editor.getDocument();
    int lineStart = doc.getLineStartOffset(doc.getLineNumber(caretOffset));
    String seq = doc.getText(TextRange.create(lineStart, caretOffset));
    // Only the caret's own line is searched. For a line "  {% if" with the caret at its end,
    // offsets 2 to 7 of the line are deleted, taking any text after the delimiter with it.
    int tagOpenOffset = seq.lastIndexOf("{%");
    if (tagOpenOffset != -1) {
      doc.deleteString(lineStart + tagOpenOffset, caretOffset);
    }
  }

  private static void removeCloseTagAfterCaret(Editor editor, int caretOffset) {
    // Skips spaces and tabs after the caret. If "%}" follows, the deletion starts one character
    // before the match, but not before the caret: with the caret at 10 and " %}" after it, start
    // is 11 and offsets 10 to 13 are removed.
    int start = CharArrayUtil.shiftForward(editor.getDocument().getCharsSequence(), caretOffset, " \t");
    String tagClose = "%}";
    if (CharArrayUtil.regionMatches(editor.getDocument().getCharsSequence(), start, tagClose)) {
      editor.getDocument().deleteString(Math.max(caretOffset, start - 1), start + tagClose.length());
    }
  }
}
