// Stand-in for the host's class: editing at the caret.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public class EditorModificationUtil {
  /** Inserts the text at the caret and moves the caret by the shift from where it was. */
  public static void insertStringAtCaret(@NotNull Editor editor, @NotNull String text, boolean toProcessOverwriteMode, int caretShift) {
    int offset = editor.getCaretModel().getOffset();
    editor.getDocument().insertString(offset, text);
    editor.getCaretModel().moveToOffset(offset + caretShift);
  }
}
