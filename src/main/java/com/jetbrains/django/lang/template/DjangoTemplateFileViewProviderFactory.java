/*
 * Gives template files a Django template view provider in place of the default one.
 */
package com.jetbrains.django.lang.template;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

/**
 * Gives Django and Jinja2 templates their two trees.
 */
public class DjangoTemplateFileViewProviderFactory implements FileViewProviderFactory {
  @NotNull
  @Override
  public FileViewProvider createFileViewProvider(@NotNull VirtualFile file, Language language, @NotNull PsiManager manager, boolean eventSystemEnabled) {
    // Passes the requested language on, so the same factory serves each template language it is
    // registered for.
    return new DjangoTemplateFileViewProvider(manager, file, eventSystemEnabled, language);
  }
}
