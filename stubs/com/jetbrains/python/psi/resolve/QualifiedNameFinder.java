// Stand-in for the host's class: the dotted name a file is imported by, from the outermost package folder holding it.
package com.jetbrains.python.psi.resolve;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.util.QualifiedName;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QualifiedNameFinder {
  @Nullable
  public static QualifiedName findShortestImportableQName(@Nullable PsiFileSystemItem item) {
    return item == null || item.getVirtualFile() == null ? null : findShortestImportableQName(item.getVirtualFile());
  }

  @Nullable
  public static String findShortestImportableName(PsiElement foothold, VirtualFile file) {
    QualifiedName name = findShortestImportableQName(file);
    return name == null ? null : name.toString();
  }

  @Nullable
  public static String findShortestImportableName(Module module, VirtualFile file) {
    return findShortestImportableName((PsiElement)null, file);
  }

  /** "a/b/c.py" with packages a and b gives a.b.c; a package folder or its __init__.py gives the package's name. */
  @Nullable
  private static QualifiedName findShortestImportableQName(VirtualFile file) {
    List<String> components = new ArrayList<>();
    VirtualFile folder = file.isDirectory() ? file : file.getParent();
    if (!file.isDirectory()) {
      String name = file.getName();
      if (!name.endsWith(".py")) return null;
      if (!name.equals("__init__.py")) components.add(name.substring(0, name.length() - 3));
    }
    while (folder != null && folder.findChild("__init__.py") != null) {
      components.add(folder.getName());
      folder = folder.getParent();
    }
    Collections.reverse(components);
    return components.isEmpty() ? null : QualifiedName.fromComponents(components);
  }

  /** The dotted name of the module holding the element. */
  @Nullable
  public static QualifiedName findCanonicalImportPath(PsiElement element, @Nullable PsiElement foothold) {
    return element.getContainingFile() == null ? null : findShortestImportableQName(element.getContainingFile());
  }
}
