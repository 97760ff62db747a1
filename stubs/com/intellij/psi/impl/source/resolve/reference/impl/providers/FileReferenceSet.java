// Stand-in for the host's class: the references of a path's segments ("a/b/c.html"), each resolved in the
// folders the one before it resolves to; the first in the default contexts (the file's folder unless overridden).
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FileReferenceSet {
  private final String myPath;
  private final PsiElement myElement;
  private final int myStartInElement;
  private final boolean myCaseSensitive;
  private FileReference[] myReferences;

  public FileReferenceSet(String str, @NotNull PsiElement element, int startInElement, @Nullable PsiReferenceProvider provider,
                          boolean caseSensitive) {
    myPath = str;
    myElement = element;
    myStartInElement = startInElement;
    myCaseSensitive = caseSensitive;
  }

  @NotNull
  public PsiElement getElement() {
    return myElement;
  }

  public String getPathString() {
    return myPath;
  }

  public boolean isCaseSensitive() {
    return myCaseSensitive;
  }

  /** The folder of the element's file. */
  @NotNull
  public Collection<PsiFileSystemItem> computeDefaultContexts() {
    PsiFile file = myElement.getContainingFile();
    PsiDirectory dir = file == null ? null : file.getOriginalFile().getContainingDirectory();
    return dir == null ? Collections.<PsiFileSystemItem>emptyList() : Collections.<PsiFileSystemItem>singletonList(dir);
  }

  public FileReference createFileReference(TextRange range, int index, String text) {
    return new FileReference(this, range, index, text);
  }

  /** Which items completion offers. */
  protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    return item -> true;
  }

  @NotNull
  public FileReference[] getAllReferences() {
    if (myReferences == null) {
      List<FileReference> references = new ArrayList<FileReference>();
      int start = 0;
      for (String segment : myPath.split("/", -1)) {
        if (!segment.isEmpty() || references.isEmpty() && start == 0 && myPath.isEmpty()) {
          references.add(createFileReference(new TextRange(myStartInElement + start, myStartInElement + start + segment.length()), references.size(), segment));
        }
        start += segment.length() + 1;
      }
      myReferences = references.toArray(new FileReference[0]);
    }
    return myReferences;
  }

  @Nullable
  public FileReference getLastReference() {
    FileReference[] references = getAllReferences();
    return references.length == 0 ? null : references[references.length - 1];
  }
}
