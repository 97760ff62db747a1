// Stand-in for the host's class: the documents of open files; nothing is unsaved here.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.IOException;

public class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  /** The file's text as a document. */
  public com.intellij.openapi.editor.Document getDocument(@org.jetbrains.annotations.NotNull com.intellij.openapi.vfs.VirtualFile file) {
    try {
      return new com.intellij.openapi.editor.impl.DocumentImpl(com.intellij.openapi.vfs.VfsUtilCore.loadText(file));
    }
    catch (java.io.IOException e) {
      return null;
    }
  }

  public void saveAllDocuments() {
  }

  private static final FileDocumentManager ourInstance = new FileDocumentManager();


  /** Nothing is saved: the stand-in edits no files. */
  public void saveDocument(Document document) {
  }
}
