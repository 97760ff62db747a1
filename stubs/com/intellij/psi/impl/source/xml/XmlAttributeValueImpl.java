// Stand-in for the host's class: an attribute value node of an XML tree.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElementType;

import org.jetbrains.annotations.NotNull;

public class XmlAttributeValueImpl extends CompositePsiElement implements XmlAttributeValue {
  public XmlAttributeValueImpl() {
    super(XmlElementType.XML_ATTRIBUTE_VALUE);
  }

  /** The text without its quotes. */
  @NotNull
  @Override
  public String getValue() {
    String text = getText();
    return text.length() >= 2 && (text.charAt(0) == '"' || text.charAt(0) == '\'') ? text.substring(1, text.length() - 1) : text;
  }

  /** The references of the registered contributors. */
  @NotNull
  @Override
  public PsiReference[] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }
}
