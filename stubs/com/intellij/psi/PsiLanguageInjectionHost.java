// Stand-in for the host's interface: an element that can hold text of another language.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
}
