// Stand-in for the host's class: where a chosen completion item was inserted.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import com.intellij.openapi.editor.Document;

public class InsertionContext {
  private final Document myDocument;
  private final int myTailOffset;

  public InsertionContext(Document document, int tailOffset) {
    myDocument = document;
    myTailOffset = tailOffset;
  }

  public InsertionContext(@NotNull Editor editor, @NotNull PsiFile file) {
    this(editor.getDocument(), editor.getCaretModel().getOffset());
    myEditor = editor;
    myFile = file;
  }

  public Document getDocument() {
    return myDocument;
  }

  public int getTailOffset() {
    return myTailOffset;
  }

  private Editor myEditor;
  private PsiFile myFile;

  @NotNull
  public Editor getEditor() {
    return myEditor;
  }

  @NotNull
  public PsiFile getFile() {
    return myFile;
  }
}
