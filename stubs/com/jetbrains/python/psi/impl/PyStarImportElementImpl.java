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
import java.util.HashSet;
import java.util.Set;

public class PyStarImportElementImpl extends PyElementImpl implements PyStarImportElement {
  public PyStarImportElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  /** The star imports whose module's names are being looked through on this thread (a module importing itself stops there). */
  private static final ThreadLocal<Set<PyStarImportElement>> VISITING = ThreadLocal.withInitial(HashSet::new);

  @Nullable
  private NameDefiner getSourceModule() {
    PsiElement parent = getParent();
    QualifiedName source = parent instanceof PyFromImportStatement ? ((PyFromImportStatement)parent).getImportSourceQName() : null;
    PsiElement module = parent instanceof PyFromImportStatementImpl ? ((PyFromImportStatementImpl)parent).resolveImportSource()
                        : source == null ? null : new QualifiedNameResolverImpl(source).fromElement(this).firstResult();
    // a package's names are those of its __init__.py
    if (module instanceof com.intellij.psi.PsiDirectory) module = ((com.intellij.psi.PsiDirectory)module).findFile("__init__.py");
    return module instanceof NameDefiner && module != getContainingFile() ? (NameDefiner)module : null;
  }

  @Override
  @NotNull
  public Iterable<PyElement> iterateNames() {
    if (!VISITING.get().add(this)) return Collections.<PyElement>emptyList();
    try {
      NameDefiner module = getSourceModule();
      // Every name of the module comes through here, including names starting with an underscore
      // and names left out of __all__; Python, and the host's class, take only the names __all__
      // lists, else those not starting with an underscore.
      return module == null ? Collections.<PyElement>emptyList() : module.iterateNames();
    }
    finally {
      VISITING.get().remove(this);
    }
  }

  @Override
  @Nullable
  public PsiElement getElementNamed(String name) {
    if (!VISITING.get().add(this)) return null;
    try {
      NameDefiner module = getSourceModule();
      return module == null ? null : module.getElementNamed(name);
    }
    finally {
      VISITING.get().remove(this);
    }
  }

  @Override
  public boolean mustResolveOutside() {
    return false;
  }
}
