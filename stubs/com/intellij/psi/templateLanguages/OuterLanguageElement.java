// Stand-in for the host's interface: text of another language of the file, kept as one leaf.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.PsiElement;

public interface OuterLanguageElement extends PsiElement {
}
