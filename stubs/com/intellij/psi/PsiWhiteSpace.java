// Stand-in for the host's interface: whitespace in the PSI.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
