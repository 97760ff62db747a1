// Stand-in for the host's class: the open documents; files are read from disk, so there is nothing to save.
package com.intellij.openapi.fileEditor;

public class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  public void saveAllDocuments() {
  }

  /** The file's text as a document; changes to it are written to the file when saved. */
  public com.intellij.openapi.editor.Document getDocument(@org.jetbrains.annotations.NotNull com.intellij.openapi.vfs.VirtualFile file) {
    try {
      return new com.intellij.openapi.editor.impl.DocumentImpl(com.intellij.openapi.vfs.VfsUtilCore.loadText(file));
    }
    catch (java.io.IOException e) {
      return null;
    }
  }
}
