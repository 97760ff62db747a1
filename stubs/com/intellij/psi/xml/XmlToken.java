// Stand-in for the host's interface: a token of XML.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public interface XmlToken extends PsiElement {
  IElementType getTokenType();
}
