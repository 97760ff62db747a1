// Stand-in for the host's class: the * of from a import *; it defines the names of the module a.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.NameDefiner;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyStarImportElement;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;

public class PyStarImportElementImpl extends PyElementImpl implements PyStarImportElement {
  public PyStarImportElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  private NameDefiner getSourceModule() {
    PsiElement parent = getParent();
    QualifiedName source = parent instanceof PyFromImportStatement ? ((PyFromImportStatement)parent).getImportSourceQName() : null;
    PsiElement module = source == null ? null : new QualifiedNameResolverImpl(source).fromElement(this).firstResult();
    // a package's names are those of its __init__.py
    if (module instanceof com.intellij.psi.PsiDirectory) module = ((com.intellij.psi.PsiDirectory)module).findFile("__init__.py");
    return module instanceof NameDefiner && module != getContainingFile() ? (NameDefiner)module : null;
  }

  @Override
  @NotNull
  public Iterable<PyElement> iterateNames() {
    NameDefiner module = getSourceModule();
    return module == null ? Collections.<PyElement>emptyList() : module.iterateNames();
  }

  @Override
  @Nullable
  public PsiElement getElementNamed(String name) {
    NameDefiner module = getSourceModule();
    return module == null ? null : module.getElementNamed(name);
  }

  @Override
  public boolean mustResolveOutside() {
    return false;
  }
}
