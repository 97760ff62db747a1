// Stand-in for the host's class: a file of a type with no language: its text as one plain-text leaf.
package com.intellij.psi.impl.source;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NotNull;

/**
 * The first getNode call builds a file node with the whole text as one leaf and keeps it, so later
 * text changes are not seen.
 */
public class PsiPlainTextFileImpl extends PsiFileBase {
  private static final IFileElementType PLAIN_TEXT_FILE = new IFileElementType("PLAIN_TEXT_FILE", PlainTextLanguage.INSTANCE);
  private static final IElementType PLAIN_TEXT = new IElementType("PLAIN_TEXT", PlainTextLanguage.INSTANCE);
  private FileElement myTree;

  public PsiPlainTextFileImpl(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, PlainTextLanguage.INSTANCE);
  }

  @Override
  public ASTNode getNode() {
    if (myTree == null) {
      myTree = new FileElement(PLAIN_TEXT_FILE, null);
      myTree.rawAddChildren(new LeafPsiElement(PLAIN_TEXT, getViewProvider().getContents()));
      myTree.setPsi(this);
    }
    return myTree;
  }

  @NotNull
  @Override
  public FileType getFileType() {
    return getVirtualFile().getFileType();
  }
}
