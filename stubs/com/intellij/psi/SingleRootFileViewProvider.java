// Stand-in for the host's class: a file with one PSI tree, in the language of its file type.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.UncheckedIOException;

public class SingleRootFileViewProvider implements FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private String myContents;
  private PsiFile myPsiFile;

  private Language myLanguage;

  public SingleRootFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  /** A provider of the file's tree in the given language (that of its type when null). */
  public SingleRootFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile file, @Nullable Language language) {
    this(manager, file);
    myLanguage = language;
  }

  @Override
  @NotNull
  public PsiManager getManager() {
    return myManager;
  }

  @Override
  @NotNull
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  /**
   * The text is loaded once and kept, so later changes to the file or its document are not seen,
   * unlike the host, which reads the current content.
   */
  @Override
  @NotNull
  public CharSequence getContents() {
    if (myContents == null) {
      try {
        myContents = VfsUtilCore.loadText(myFile);
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return myContents;
  }

  @Override
  public Language getBaseLanguage() {
    if (myLanguage != null) return myLanguage;
    if (myFile instanceof LightVirtualFile && ((LightVirtualFile)myFile).getLanguage() != null) {
      return ((LightVirtualFile)myFile).getLanguage();
    }
    FileType fileType = myFile.getFileType();
    return fileType instanceof LanguageFileType ? ((LanguageFileType)fileType).getLanguage() : null;
  }

  /** The file made by the language's registered parser definition; null for other languages. */
  @Override
  public PsiFile getPsi(@NotNull Language language) {
    if (language == null || language != getBaseLanguage()) return null;
    if (myPsiFile == null) {
      ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
      if (parserDefinition == null) return null;
      myPsiFile = parserDefinition.createFile(this);
    }
    return myPsiFile;
  }
}
