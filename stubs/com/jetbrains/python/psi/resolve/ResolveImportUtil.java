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

  /** The module (file or package directory) of the dotted name, from the file's folder or the project's roots. */
  @NotNull
  public static java.util.List<PsiElement> resolveModule(@NotNull com.intellij.psi.util.QualifiedName name, @NotNull PsiFile file,
                                                         boolean importIsAbsolute, int relativeLevel) {
    PsiElement module = new QualifiedNameResolverImpl(name).fromElement(file).firstResult();
    return module == null ? new java.util.ArrayList<PsiElement>() : new java.util.ArrayList<PsiElement>(java.util.Collections.singletonList(module));
  }
}
