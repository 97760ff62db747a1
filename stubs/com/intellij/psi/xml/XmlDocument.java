// Stand-in for the host's interface: the document of an XML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlDocument extends PsiElement {
}
