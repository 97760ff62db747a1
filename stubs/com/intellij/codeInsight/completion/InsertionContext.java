// Stand-in for the host's class: where a chosen completion item was inserted.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.NotNull;

import com.intellij.openapi.editor.Document;

public class InsertionContext {
  private final Editor myEditor;
  private final int myTailOffset;

  /** The editor's caret stands after the inserted lookup string, which ends at the tail offset. */
  public InsertionContext(@NotNull Editor editor, int tailOffset) {
    myEditor = editor;
    myTailOffset = tailOffset;
  }

  public Document getDocument() {
    return myEditor.getDocument();
  }

  public int getTailOffset() {
    return myTailOffset;
  }

  @NotNull
  public Editor getEditor() {
    return myEditor;
  }
}
