/*
 * Creates the view provider for a Chameleon file, ignoring the requested language and passing the
 * manager, file and event-system flag to ChameleonFileViewProvider.
 */
package com.jetbrains.pyramid.templates.file;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

/** Gives Chameleon templates their two trees. */
public class ChameleonFileViewProviderFactory implements FileViewProviderFactory {
  @NotNull
  @Override
  public FileViewProvider createFileViewProvider(@NotNull VirtualFile file, Language language, @NotNull PsiManager manager, boolean eventSystemEnabled) {
    return new ChameleonFileViewProvider(manager, file, eventSystemEnabled);
  }
}
