// Stand-in for the host's class: the file path references of a Python string literal.
package com.jetbrains.python.psi;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;

import java.io.File;

public class PyStringLiteralFileReferenceSet extends FileReferenceSet {
  /** Lets only directories through. */
  public static final Condition<PsiFileSystemItem> DIRECTORY_FILTER = PsiFileSystemItem::isDirectory;

  public PyStringLiteralFileReferenceSet(PyStringLiteralExpression element) {
    this(element.getStringValue(), element, element.getStringValueTextRanges().get(0).getStartOffset(), null, true, true, null);
  }

  public PyStringLiteralFileReferenceSet(String str, PyStringLiteralExpression element, int startInElement, PsiReferenceProvider provider,
                                         boolean caseSensitive, boolean endingSlashNotAllowed, Object fileTypes) {
    super(str, element, startInElement, provider, caseSensitive, endingSlashNotAllowed, fileTypes);
  }

  public boolean isAbsolutePathReference() {
    return new File(getPathString()).isAbsolute();
  }

  /** The path a new file of the name in the directory would have. */
  protected String getNewAbsolutePath(PsiFileSystemItem dir, String subreferenceText) {
    return dir == null || dir.getVirtualFile() == null ? subreferenceText : new File(dir.getVirtualFile().getPath(), subreferenceText).getPath();
  }

  /** Which items completion offers; all of them unless a subclass says otherwise. */
  protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    return item -> true;
  }
}
