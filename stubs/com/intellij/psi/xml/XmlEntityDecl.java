// Stand-in for the host's interface: a declaration of a DTD; DTD is not parsed here.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlEntityDecl extends PsiElement {
}
