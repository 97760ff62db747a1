// Stand-in for the host's class: the dotted name a file is imported by, from the foothold's source roots.
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.util.QualifiedName;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QualifiedNameFinder {
  /** pkg/mod.py gives "pkg.mod" and pkg/__init__.py "pkg"; null for files outside the roots. */
  @Nullable
  public static String findShortestImportableName(@NotNull PsiElement foothold, @Nullable VirtualFile file) {
    String shortest = null;
    for (VirtualFile root : file == null ? java.util.Collections.<VirtualFile>emptyList() : PyUtil.getSourceRoots(foothold)) {
      String path = VfsUtilCore.getRelativePath(file, root, '/');
      if (path == null || !path.endsWith(".py")) continue;
      String name = path.substring(0, path.length() - 3).replaceFirst("/?__init__$", "").replace('/', '.');
      if (shortest == null || name.length() < shortest.length()) shortest = name;
    }
    return shortest;
  }

  /** The dotted name of the module holding the element. */
  @Nullable
  public static QualifiedName findCanonicalImportPath(@NotNull PsiElement element, @Nullable PsiElement foothold) {
    String name = findShortestImportableName(foothold != null ? foothold : element, element.getContainingFile().getVirtualFile());
    return name == null ? null : QualifiedName.fromDottedString(name);
  }
}
