package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NotNull;

/**
 * A Django or Jinja2 template file; the file type given by its parser definition decides which.
 */
public class DjangoTemplateFileImpl extends PsiFileBase {
  private final LanguageFileType fileType;

  public DjangoTemplateFileImpl(FileViewProvider viewProvider, IFileElementType elementType, LanguageFileType fileType) {
    super(viewProvider, fileType.getLanguage());
    this.fileType = fileType;
  }

  @NotNull
  @Override
  public FileType getFileType() {
    return fileType;
  }
}
