// Stand-in for the host's class: a file whose tree is parsed, on first use, by its language's parser definition.
package com.intellij.extapi.psi;

import com.intellij.psi.impl.source.PsiFileImpl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.FileElement;

import org.jetbrains.annotations.NotNull;

public abstract class PsiFileBase extends UserDataHolderBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private final Language myLanguage;
  private FileElement myTree;
  private PsiFile myOriginalFile;

  protected PsiFileBase(@NotNull FileViewProvider viewProvider, @NotNull Language language) {
    myViewProvider = viewProvider;
    myLanguage = language;
  }

  @Override
  public ASTNode getNode() {
    // The tree is parsed once and kept, so later edits to the view provider's contents are not
    // seen, whereas the platform's files reparse after a change.
    if (myTree == null) {
      ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(myLanguage);
      Project project = getProject();
      PsiBuilderImpl builder = new PsiBuilderImpl(parserDefinition, parserDefinition.createLexer(project), myViewProvider.getContents());
      myTree = (FileElement)parserDefinition.createParser(project).parse(parserDefinition.getFileNodeType(), builder);
      myTree.setPsi(this);
    }
    return myTree;
  }

  @Override
  @NotNull
  public PsiFile getOriginalFile() {
    return myOriginalFile != null ? myOriginalFile : this;
  }

  public void setOriginalFile(@NotNull PsiFile originalFile) {
    myOriginalFile = originalFile.getOriginalFile();
  }

  @Override
  public Language getLanguage() {
    return myLanguage;
  }

  @Override
  public Project getProject() {
    return getManager().getProject();
  }

  @Override
  public PsiManager getManager() {
    return myViewProvider.getManager();
  }

  @Override
  @NotNull
  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  @Override
  @NotNull
  public String getName() {
    return getVirtualFile().getName();
  }

  @Override
  public PsiDirectory getContainingDirectory() {
    VirtualFile parent = getVirtualFile() == null ? null : getVirtualFile().getParent();
    return parent == null ? null : getManager().findDirectory(parent);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitFile(this);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + getName();
  }

  @Override
  public com.intellij.psi.PsiElement setName(@NotNull String name) throws com.intellij.util.IncorrectOperationException {
    // Renaming always throws in this stub, unlike the platform, where setName renames the
    // underlying virtual file.
    throw new com.intellij.util.IncorrectOperationException("the stand-in renames no file");
  }
}
