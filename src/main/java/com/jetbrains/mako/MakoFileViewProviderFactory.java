/*
 * Builds a new MakoFileViewProvider for each Mako file it is asked about, passing the manager,
 * file and event-system flag straight through. The language argument is not used, so every file
 * gets the same kind of provider whatever language is passed.
 */
package com.jetbrains.mako;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

/** Gives Mako files their two trees. */
public class MakoFileViewProviderFactory implements FileViewProviderFactory {
  @NotNull
  @Override
  public FileViewProvider createFileViewProvider(@NotNull VirtualFile file, Language language, @NotNull PsiManager manager, boolean eventSystemEnabled) {
    return new MakoFileViewProvider(manager, file, eventSystemEnabled);
  }
}
