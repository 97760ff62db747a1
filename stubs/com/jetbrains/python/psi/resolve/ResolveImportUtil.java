// Stand-in for the host's class: import resolving; a child of a directory is its subdirectory or NAME.py, of a
// module or class the top-level name.
package com.jetbrains.python.psi.resolve;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.python.psi.NameDefiner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResolveImportUtil {
  @Nullable
  public static PsiElement resolveChild(@Nullable PsiElement parent, @NotNull String referencedName, @Nullable PsiFile containingFile,
                                        boolean fileOnly, boolean checkForPackage) {
    if (parent instanceof PsiDirectory) {
      VirtualFile child = ((PsiDirectory)parent).getVirtualFile().findChild(referencedName);
      if (child != null && child.isDirectory()) return parent.getManager().findDirectory(child);
      return ((PsiDirectory)parent).findFile(referencedName + ".py");
    }
    return parent instanceof NameDefiner && !fileOnly ? ((NameDefiner)parent).getElementNamed(referencedName) : null;
  }
}
