// Stand-in for the host's class: where a dotted import name is resolved from.
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

public class QualifiedNameResolveContext {
  private final PsiFile myFootholdFile;

  public QualifiedNameResolveContext(@Nullable PsiFile footholdFile) {
    myFootholdFile = footholdFile;
  }

  @Nullable
  public PsiFile getFootholdFile() {
    return myFootholdFile;
  }
}
