// Stand-in for the host's interface: an XML tag.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlTag extends PsiElement {
  String getName();
}
