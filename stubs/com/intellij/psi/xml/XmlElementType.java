// Stand-in for the host's interface: the nodes of XML and HTML trees.
package com.intellij.psi.xml;

import com.intellij.psi.impl.source.html.HtmlTagImpl;
import com.intellij.psi.impl.source.xml.XmlAttributeImpl;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;
import com.intellij.psi.impl.source.xml.XmlDocumentImpl;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.psi.tree.IElementType;

public interface XmlElementType extends XmlTokenType {
  IElementType XML_DOCUMENT = new IXmlElementType("XML_DOCUMENT", XmlDocumentImpl::new);
  IElementType HTML_TAG = new IXmlElementType("HTML_TAG", HtmlTagImpl::new);
  IElementType XML_ATTRIBUTE = new IXmlElementType("XML_ATTRIBUTE", XmlAttributeImpl::new);
  IElementType XML_ATTRIBUTE_VALUE = new IXmlElementType("XML_ATTRIBUTE_VALUE", XmlAttributeValueImpl::new);
  IElementType XML_TEXT = new IXmlElementType("XML_TEXT", XmlTextImpl::new);
}
