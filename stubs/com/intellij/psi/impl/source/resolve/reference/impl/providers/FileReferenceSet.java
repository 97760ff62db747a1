// Stand-in for the host's class: references from the segments of a path to the folders and file
// they name, each segment looked up in what the one before resolves to (the first in the default
// contexts).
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
import java.util.List;

/**
 * Splits the path at each '/' into references, built once on first use; the provider, ending-slash
 * flag and file types given to the constructor are ignored, unlike IntelliJ's set.
 */
public class FileReferenceSet {
  private final String myPathString;
  private final PsiElement myElement;
  private final int myStartInElement;
  private final boolean myCaseSensitive;
  private FileReference[] myReferences;

  public FileReferenceSet(@NotNull String str, @NotNull PsiElement element, int startInElement, @Nullable PsiReferenceProvider provider,
                          boolean caseSensitive, boolean endingSlashNotAllowed, @Nullable Object fileTypes) {
    myPathString = str;
    myElement = element;
    myStartInElement = startInElement;
    myCaseSensitive = caseSensitive;
  }

  public FileReferenceSet(@NotNull String str, @NotNull PsiElement element, int startInElement, @Nullable PsiReferenceProvider provider,
                          boolean caseSensitive) {
    this(str, element, startInElement, provider, caseSensitive, true, null);
  }

  @NotNull
  public PsiElement getElement() {
    return myElement;
  }

  @NotNull
  public String getPathString() {
    return myPathString;
  }

  public int getStartInElement() {
    return myStartInElement;
  }

  /** A reference per segment of the path, the segments at their offsets from startInElement. */
  @NotNull
  protected List<FileReference> reparse(@NotNull String str, int startInElement) {
    List<FileReference> references = new ArrayList<FileReference>();
    int start = 0;
    int index = 0;
    // "a/b" at startInElement 4 gives "a" at 4..5 and "b" at 6..7; a trailing slash adds an empty
    // last segment, and an empty path gives one empty reference.
    while (start <= str.length()) {
      int end = str.indexOf('/', start);
      if (end < 0) end = str.length();
      String text = str.substring(start, end);
      references.add(createFileReference(new TextRange(startInElement + start, startInElement + end), index++, text));
      start = end + 1;
    }
    return references;
  }

  public FileReference createFileReference(TextRange range, int index, String text) {
    return new FileReference(this, range, index, text);
  }

  @NotNull
  public FileReference[] getAllReferences() {
    if (myReferences == null) myReferences = reparse(myPathString, myStartInElement).toArray(new FileReference[0]);
    return myReferences;
  }

  @Nullable
  public FileReference getLastReference() {
    FileReference[] references = getAllReferences();
    return references.length == 0 ? null : references[references.length - 1];
  }

  /** The folder of the element's file. */
  @NotNull
  public Collection<PsiFileSystemItem> computeDefaultContexts() {
    List<PsiFileSystemItem> contexts = new ArrayList<PsiFileSystemItem>();
    PsiFile file = myElement.getContainingFile();
    PsiDirectory directory = file == null ? null : file.getContainingDirectory();
    if (directory != null) contexts.add(directory);
    return contexts;
  }


  public boolean isCaseSensitive() {
    return myCaseSensitive;
  }

  /** Which items completion offers. */
  protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    return item -> true;
  }


  @Nullable
  public PsiFile getContainingFile() {
    return myElement.getContainingFile();
  }
}
