// Stand-in for the host's interface: the name a module should be imported by.
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.QualifiedName;

public interface PyCanonicalPathProvider {
  QualifiedName getCanonicalPath(QualifiedName qName, PsiElement resolveContext);
}
