// Stand-in for the host's class: where a chosen completion item was inserted.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.NotNull;

import com.intellij.openapi.editor.Document;

public class InsertionContext {
  private final Document myDocument;
  private final int myTailOffset;

  public InsertionContext(Document document, int tailOffset) {
    myDocument = document;
    myTailOffset = tailOffset;
  }

  public Document getDocument() {
    return myDocument;
  }

  public int getTailOffset() {
    return myTailOffset;
  }

  private Editor myEditor;

  @NotNull
  public Editor getEditor() {
    return myEditor;
  }
}
