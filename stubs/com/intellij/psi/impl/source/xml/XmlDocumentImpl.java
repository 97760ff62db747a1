// Stand-in for the host's class: the document node of an XML tree (and of template trees).
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;

public class XmlDocumentImpl extends CompositePsiElement implements XmlDocument {
  public XmlDocumentImpl() {
    super(XmlElementType.XML_DOCUMENT);
  }

  @Override
  public XmlTag getRootTag() {
    return PsiTreeUtil.getChildOfType(this, XmlTag.class);
  }
}
