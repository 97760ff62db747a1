/*
 * Builds the view provider for web2py template files. The requested language is ignored, and the
 * provider gets the manager, the file and the event flag as given.
 */
package com.jetbrains.web2py.templates.file;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

/** Gives web2py templates their two trees. */
public class Web2PyFileViewProviderFactory implements FileViewProviderFactory {
    @NotNull
    @Override
    public FileViewProvider createFileViewProvider(@NotNull VirtualFile file, Language language, @NotNull PsiManager manager, boolean eventSystemEnabled) {
        return new Web2PyFileViewProvider(manager, file, eventSystemEnabled);
    }
}
