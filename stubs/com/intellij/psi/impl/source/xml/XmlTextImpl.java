// Stand-in for the host's class: a text node of an XML tree.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlText;

public class XmlTextImpl extends CompositePsiElement implements XmlText {
  public XmlTextImpl() {
    super(XmlElementType.XML_TEXT);
  }
}
