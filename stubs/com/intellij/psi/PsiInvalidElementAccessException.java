// Stand-in for the host's class: use of a PSI element that is no longer valid.
package com.intellij.psi;

public class PsiInvalidElementAccessException extends RuntimeException {
  public PsiInvalidElementAccessException(PsiElement element) {
    super(String.valueOf(element));
  }
}
