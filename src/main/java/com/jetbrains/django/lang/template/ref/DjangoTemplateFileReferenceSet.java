package com.jetbrains.django.lang.template.ref;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceProvider;
import com.jetbrains.django.lang.template.psi.impl.DjangoStringLiteralImpl;
import com.jetbrains.django.model.DjangoTemplateManager;
import com.jetbrains.python.templateLanguages.TemplateFileReferenceSet;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * References from a template path, as in {% extends "base.html" %}, to the folders and file it
 * names under the module's template folders.
 */
public class DjangoTemplateFileReferenceSet extends TemplateFileReferenceSet {
  public DjangoTemplateFileReferenceSet(@Nullable String str, @NotNull PsiElement element, @Nullable PsiReferenceProvider provider) {
    super(str, element, provider);
  }

  /** The path inside the quotes of the literal. */
  @NotNull
  public static DjangoTemplateFileReferenceSet fromQuotedStringLiteral(@NotNull DjangoStringLiteralImpl literal) {
    return new DjangoTemplateFileReferenceSet(literal.getStringValue(), literal, null);
  }

  @NotNull
  @Override
  protected List<VirtualFile> getRoots(@NotNull Module module) {
    return DjangoTemplateManager.getInstance(module).getTemplatesFolderList(false, getElement());
  }
}
