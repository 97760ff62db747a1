// Stand-in for the host's interface: the XML tokens.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

public interface XmlTokenType {
  IElementType XML_PI_TARGET = new IElementType("XML_PI_TARGET", null);
}
