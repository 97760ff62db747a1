// Stand-in for the host's class: one segment of a path, resolved to the files or folders of that name in its contexts.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One path segment, looked up by name in each folder of its contexts: for the first segment the
 * containing file's folder, else the folders the previous segment resolves to. A segment of ".."
 * gives the parent, "." the folder itself, and other text the first child of that name.
 */
public class FileReference implements PsiPolyVariantReference {
  private final FileReferenceSet myFileReferenceSet;
  private final TextRange myRange;
  private final int myIndex;
  private final String myText;

  public FileReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
    myFileReferenceSet = fileReferenceSet;
    myRange = range;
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

  /** The folders this segment is looked up in: the set's default contexts, or what the segment before resolves to. */
  @NotNull
  public Collection<PsiFileSystemItem> getContexts() {
    if (myIndex == 0) return myFileReferenceSet.computeDefaultContexts();
    List<PsiFileSystemItem> result = new ArrayList<PsiFileSystemItem>();
    for (ResolveResult previous : myFileReferenceSet.getAllReferences()[myIndex - 1].multiResolve(false)) {
      if (previous.getElement() instanceof PsiFileSystemItem && ((PsiFileSystemItem)previous.getElement()).isDirectory()) {
        result.add((PsiFileSystemItem)previous.getElement());
      }
    }
    return result;
  }

  protected Collection<PsiFileSystemItem> getContextsForBindToElement(VirtualFile file, Project project, FileReferenceHelper helper) {
    return getContexts();
  }

  @NotNull
  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    List<ResolveResult> result = new ArrayList<ResolveResult>();
    for (PsiFileSystemItem context : getContexts()) {
      if (!context.isDirectory()) continue;
      PsiFileSystemItem[] target = {myText.equals("..") ? context.getParent() : myText.equals(".") ? context : null};
      if (target[0] == null) {
        context.processChildren(child -> {
          if (myFileReferenceSet.isCaseSensitive() ? child.getName().equals(myText) : child.getName().equalsIgnoreCase(myText)) target[0] = child;
          return target[0] == null;
        });
      }
      if (target[0] != null) result.add(new PsiElementResolveResult(target[0]));
    }
    return result.toArray(new ResolveResult[0]);
  }

  @Override
  public PsiFileSystemItem resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 && results[0].getElement() instanceof PsiFileSystemItem ? (PsiFileSystemItem)results[0].getElement() : null;
  }

  @Override
  public PsiElement getElement() {
    return myFileReferenceSet.getElement();
  }

  @Override
  public TextRange getRangeInElement() {
    return myRange;
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    return myText;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // The segment's text is replaced in the leaf that holds it.
    PsiElement element = getElement();
    PsiElement leaf = element.findElementAt(myRange.getStartOffset());
    if (leaf == null || leaf.getNode().getTreeParent() == null) throw new IncorrectOperationException("no leaf holds " + myText);
    // The segment's offset within the leaf: a range starting at 5, in a leaf that starts 3
    // characters into the element, edits from 2.
    int start = myRange.getStartOffset() - (leaf.getTextRange().getStartOffset() - element.getTextRange().getStartOffset());
    String text = leaf.getText();
    leaf.getNode().getTreeParent().replaceChild(leaf.getNode(), new LeafPsiElement(leaf.getNode().getElementType(),
        text.substring(0, start) + newElementName + text.substring(start + myRange.getLength())));
    return element;
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    // IntelliJ's reference rewrites the path to point at the element; this stub always throws.
    throw new IncorrectOperationException("the stand-in edits no text");
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    PsiFileSystemItem resolved = resolve();
    return element != null && resolved != null && (element.equals(resolved) || resolved.isEquivalentTo(element));
  }

  /** The names of the contexts' files and folders that the set's completion filter lets through. */
  @NotNull
  @Override
  public Object[] getVariants() {
    List<String> result = new ArrayList<String>();
    for (PsiFileSystemItem context : getContexts()) {
      if (!(context instanceof PsiDirectory)) continue;
      for (PsiFileSystemItem item : ((PsiDirectory)context).getSubdirectories()) {
        if (myFileReferenceSet.getReferenceCompletionFilter().value(item)) result.add(item.getName());
      }
      for (PsiFile item : ((PsiDirectory)context).getFiles()) {
        if (myFileReferenceSet.getReferenceCompletionFilter().value(item)) result.add(item.getName());
      }
    }
    return result.toArray();
  }

  @Override
  public boolean isSoft() {
    return false;
  }

  @Override
  public String toString() {
    return "FileReference(" + myText + ")";
  }
}
