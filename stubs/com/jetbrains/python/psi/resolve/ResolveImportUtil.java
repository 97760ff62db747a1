// Stand-in for the host's class: resolves the parts of imported names.
package com.jetbrains.python.psi.resolve;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.python.psi.NameDefiner;
import org.jetbrains.annotations.NotNull;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyUtil;

import org.jetbrains.annotations.Nullable;

public class ResolveImportUtil {
  /**
   * The child named so of a package directory (a subpackage or module) or of a module (a top-level name, or for a
   * package's __init__.py a sibling module); only modules and packages when fileOnly.
   */
  @Nullable
  public static PsiElement resolveChild(@Nullable PsiElement parent, String referencedName, @Nullable PsiFile containingFile,
                                        boolean fileOnly, boolean checkForPackage) {
    PsiDirectory directory = parent instanceof PsiDirectory ? (PsiDirectory)parent
                             : parent instanceof PyFile && "__init__.py".equals(((PyFile)parent).getName()) ? ((PyFile)parent).getContainingDirectory() : null;
    if (parent instanceof PyFile && !fileOnly) {
      PsiElement element = PyUtil.followImports(((PyFile)parent).getElementNamed(referencedName));
      if (element != null) return element;
    }
    if (directory != null) {
      PsiDirectory subdirectory = directory.findSubdirectory(referencedName);
      if (subdirectory != null) return subdirectory;
      return directory.findFile(referencedName + ".py");
    }
    return null;
  }

  /** The module (a file) or package (its directory) with the name under the roots seen from the foothold. */
  @Nullable
  public static PsiElement resolveModuleInRoots(QualifiedName name, PsiElement foothold) {
    return new QualifiedNameResolverImpl(name).fromElement(foothold).firstResult();
  }


  /** The module (file or package directory) of the dotted name, from the file's folder or the project's roots. */
  @NotNull
  public static java.util.List<PsiElement> resolveModule(@NotNull com.intellij.psi.util.QualifiedName name, @NotNull PsiFile file,
                                                         boolean importIsAbsolute, int relativeLevel) {
    PsiElement module = new QualifiedNameResolverImpl(name).fromElement(file).firstResult();
    return module == null ? new java.util.ArrayList<PsiElement>() : new java.util.ArrayList<PsiElement>(java.util.Collections.singletonList(module));
  }
}
