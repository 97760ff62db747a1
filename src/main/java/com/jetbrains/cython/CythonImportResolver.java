/*
 * Resolves import names through the Cython resolve helper, searching only regular Cython files,
 * whenever the resolve context has a foothold file.
 */
package com.jetbrains.cython;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.impl.PyImportResolver;
import com.jetbrains.python.psi.resolve.QualifiedNameResolveContext;

import java.util.EnumSet;

import org.jetbrains.annotations.Nullable;

public class CythonImportResolver implements PyImportResolver {
  @Nullable
  @Override
  public PsiElement resolveImportReference(QualifiedName name, QualifiedNameResolveContext context, boolean withRoots) {
    final PsiFile footholdFile = context.getFootholdFile();
    if (footholdFile != null) {
      // The name is split into a package and its last component: a.b.c becomes package a.b and
      // element c, while a single-component name a gets a null package.
      return CythonResolveUtil.getImportedElement(name.getComponentCount() == 1 ? null : name.removeLastComponent(),
                                                  QualifiedName.fromComponents(name.getLastComponent()),
                                                  footholdFile,
                                                  EnumSet.of(CythonResolveUtil.CythonFileType.REGULAR),
                                                  withRoots);
    }
    // With no foothold file there is nothing to resolve relative to, so the name stays unresolved
    // here.
    return null;
  }
}
