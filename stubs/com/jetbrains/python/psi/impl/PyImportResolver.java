// Stand-in for the host's interface: an extension that resolves dotted import names the host cannot.
package com.jetbrains.python.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.resolve.QualifiedNameResolveContext;

import org.jetbrains.annotations.Nullable;

public interface PyImportResolver {
  @Nullable
  PsiElement resolveImportReference(QualifiedName name, QualifiedNameResolveContext context, boolean withRoots);
}
