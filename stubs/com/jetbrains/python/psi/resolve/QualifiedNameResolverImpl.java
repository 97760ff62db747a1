// Stand-in for the host's class: resolves a dotted name to a module (a package directory or a .py file) under
// the foothold file's directory and the project's roots, or to a top-level name in such a module; unless foreign
// results are left out, the registered import resolvers are asked when no module matches.
package com.jetbrains.python.psi.resolve;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.NameDefiner;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.PyImportResolver;
import host.Launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class QualifiedNameResolverImpl {
  private final QualifiedName myName;
  private PsiElement myFoothold;
  private boolean myWithoutForeign;

  public QualifiedNameResolverImpl(@NotNull String name) {
    this(QualifiedName.fromDottedString(name));
  }

  public QualifiedNameResolverImpl(@NotNull QualifiedName name) {
    myName = name;
  }

  @NotNull
  public QualifiedNameResolverImpl fromElement(@NotNull PsiElement foothold) {
    myFoothold = foothold;
    return this;
  }

  /** Leaves out what the registered import resolvers would give. */
  @NotNull
  public QualifiedNameResolverImpl withoutForeign() {
    myWithoutForeign = true;
    return this;
  }

  @Nullable
  public PsiElement firstResult() {
    List<String> components = myName.getComponents();
    for (int length = components.size(); length > 0; length--) {
      PsiElement element = findModule(components.subList(0, length));
      for (String name : components.subList(length, components.size())) {
        if (element instanceof PsiDirectory) element = PyUtil.getPackageElement((PsiDirectory)element, myFoothold);
        element = element instanceof NameDefiner ? ((NameDefiner)element).getElementNamed(name) : null;
      }
      if (element != null) return element;
    }
    if (myWithoutForeign) return null;
    PsiFile file = myFoothold.getContainingFile();
    for (Object resolver : Launcher.extensions("Pythonid.importResolver")) {
      PsiElement element = ((PyImportResolver)resolver).resolveImportReference(myName, new QualifiedNameResolveContext(file), true);
      if (element != null) return element;
    }
    return null;
  }

  @Nullable
  private PsiElement findModule(List<String> components) {
    PsiManager manager = myFoothold.getManager();
    List<VirtualFile> roots = new ArrayList<VirtualFile>();
    PsiFile file = myFoothold.getContainingFile();
    if (file != null && file.getVirtualFile() != null && file.getVirtualFile().getParent() != null) roots.add(file.getVirtualFile().getParent());
    roots.addAll(PyUtil.getSourceRoots(myFoothold));
    String path = String.join("/", components);
    for (VirtualFile root : roots) {
      VirtualFile found = root.findFileByRelativePath(path);
      if (found != null && found.isDirectory()) return manager.findDirectory(found);
      found = root.findFileByRelativePath(path + ".py");
      if (found != null) return manager.findFile(found);
    }
    return null;
  }
}
