// Stand-in for the host's interface: a comment.
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}
