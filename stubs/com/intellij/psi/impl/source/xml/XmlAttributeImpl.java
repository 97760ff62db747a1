// Stand-in for the host's class: an attribute node of an XML tree.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;

import org.jetbrains.annotations.NotNull;

public class XmlAttributeImpl extends CompositePsiElement implements XmlAttribute {
  public XmlAttributeImpl() {
    super(XmlElementType.XML_ATTRIBUTE);
  }

  @NotNull
  @Override
  public String getName() {
    ASTNode name = findChildByType(XmlTokenType.XML_NAME);
    return name != null ? name.getText() : "";
  }

  @Override
  public String getValue() {
    XmlAttributeValue value = getValueElement();
    return value != null ? value.getValue() : null;
  }

  @Override
  public XmlAttributeValue getValueElement() {
    return PsiTreeUtil.getChildOfType(this, XmlAttributeValue.class);
  }
}
