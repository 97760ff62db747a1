// Stand-in for the host's class: a tag node of an XML tree.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;

import org.jetbrains.annotations.NotNull;

public class XmlTagImpl extends CompositePsiElement implements XmlTag {
  protected XmlTagImpl(@NotNull IElementType type) {
    super(type);
  }

  @NotNull
  @Override
  public String getName() {
    ASTNode name = findChildByType(XmlTokenType.XML_NAME);
    return name != null ? name.getText() : "";
  }

  @NotNull
  @Override
  public XmlTag[] getSubTags() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, XmlTag.class).toArray(new XmlTag[0]);
  }

  @NotNull
  @Override
  public XmlAttribute[] getAttributes() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, XmlAttribute.class).toArray(new XmlAttribute[0]);
  }

  @Override
  public String getAttributeValue(@NotNull String name) {
    for (XmlAttribute attribute : getAttributes()) {
      if (attribute.getName().equals(name)) return attribute.getValue();
    }
    return null;
  }

  @Override
  public String toString() {
    return "XmlTag:" + getName();
  }
}
