// Stand-in for the host's class: the documents of files; one per file's view provider, over its text.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.WeakHashMap;

public class PsiDocumentManager {
  private static final PsiDocumentManager ourInstance = new PsiDocumentManager();
  private final Map<FileViewProvider, Document> myDocuments = new WeakHashMap<FileViewProvider, Document>();

  @NotNull
  public static PsiDocumentManager getInstance(@NotNull Project project) {
    return ourInstance;
  }

  @Nullable
  public Document getDocument(@NotNull PsiFile file) {
    return myDocuments.computeIfAbsent(file.getViewProvider(), provider -> new DocumentImpl(provider.getContents()));
  }

  /** The base-language file of the document's view provider. */
  @Nullable
  public PsiFile getPsiFile(@NotNull Document document) {
    for (Map.Entry<FileViewProvider, Document> entry : myDocuments.entrySet()) {
      if (entry.getValue() == document) return entry.getKey().getPsi(entry.getKey().getBaseLanguage());
    }
    return null;
  }
}
