// Stand-in for the host's interface: the tokens of XML and HTML.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

public interface XmlTokenType {
  IElementType XML_START_TAG_START = new IXmlElementType("XML_START_TAG_START");
  IElementType XML_END_TAG_START = new IXmlElementType("XML_END_TAG_START");
  IElementType XML_TAG_END = new IXmlElementType("XML_TAG_END");
  IElementType XML_EMPTY_ELEMENT_END = new IXmlElementType("XML_EMPTY_ELEMENT_END");
  IElementType XML_NAME = new IXmlElementType("XML_NAME");
  IElementType XML_EQ = new IXmlElementType("XML_EQ");
  IElementType XML_ATTRIBUTE_VALUE_START_DELIMITER = new IXmlElementType("XML_ATTRIBUTE_VALUE_START_DELIMITER");
  IElementType XML_ATTRIBUTE_VALUE_TOKEN = new IXmlElementType("XML_ATTRIBUTE_VALUE_TOKEN");
  IElementType XML_ATTRIBUTE_VALUE_END_DELIMITER = new IXmlElementType("XML_ATTRIBUTE_VALUE_END_DELIMITER");
  IElementType XML_DATA_CHARACTERS = new IXmlElementType("XML_DATA_CHARACTERS");
  IElementType XML_COMMENT_CHARACTERS = new IXmlElementType("XML_COMMENT_CHARACTERS");

  IElementType XML_PI_START = new IXmlElementType("XML_PI_START");
  /**
   * This type is built with a null language, unlike the other tokens here and unlike the host,
   * where it is an XML token.
   */
  IElementType XML_PI_TARGET = new IElementType("XML_PI_TARGET", null);
  IElementType XML_TAG_CHARACTERS = new IXmlElementType("XML_TAG_CHARACTERS");
  IElementType XML_PI_END = new IXmlElementType("XML_PI_END");
}
