// Stand-in for the host's interface: an element that opens a scope of names (file, class, function).
package com.jetbrains.python.codeInsight.controlflow;

import com.intellij.psi.PsiElement;

public interface ScopeOwner extends PsiElement {
}
