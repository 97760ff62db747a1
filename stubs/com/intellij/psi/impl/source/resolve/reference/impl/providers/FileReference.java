// Stand-in for the host's class: a reference from a segment of a path to the file or folder of that
// name in the contexts (the folders the segment before resolves to).
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReferenceBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.Collections;

public class FileReference extends PsiReferenceBase<PsiElement> {
  private final FileReferenceSet myFileReferenceSet;
  private final int myIndex;
  private final String myText;

  public FileReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
    super(fileReferenceSet.getElement(), range);
    myFileReferenceSet = fileReferenceSet;
    myIndex = index;
    myText = text;
  }

  @NotNull
  public FileReferenceSet getFileReferenceSet() {
    return myFileReferenceSet;
  }

  public int getIndex() {
    return myIndex;
  }

  @NotNull
  public String getText() {
    return myText;
  }

  /** The folders this segment is looked up in. */
  @NotNull
  public Collection<PsiFileSystemItem> getContexts() {
    if (myIndex == 0) return myFileReferenceSet.getDefaultContexts();
    PsiFileSystemItem previous = myFileReferenceSet.getAllReferences()[myIndex - 1].resolve();
    return previous != null && previous.isDirectory() ? Collections.singletonList(previous) : Collections.<PsiFileSystemItem>emptyList();
  }

  @Nullable
  @Override
  public PsiFileSystemItem resolve() {
    for (PsiFileSystemItem context : getContexts()) {
      VirtualFile directory = context.getVirtualFile();
      VirtualFile child = directory == null || myText.isEmpty() ? null : directory.findChild(myText);
      if (child == null) continue;
      PsiManager manager = PsiManager.getInstance(getElement().getProject());
      PsiFileSystemItem item = child.isDirectory() ? manager.findDirectory(child) : manager.findFile(child);
      if (item != null) return item;
    }
    return null;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    return new Object[0];
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    return myText;
  }
}
