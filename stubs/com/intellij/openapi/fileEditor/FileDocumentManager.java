// Stand-in for the host's class: the documents of open files; nothing is unsaved here.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

public class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  /** The file's text as a document. */
  public Document getDocument(@NotNull VirtualFile file) {
    try {
      return new DocumentImpl(VfsUtilCore.loadText(file));
    }
    catch (IOException e) {
      return null;
    }
  }

  public void saveAllDocuments() {
  }

  /** Nothing is saved: the stand-in edits no files. */
  public void saveDocument(Document document) {
  }
}
