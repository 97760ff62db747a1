// Stand-in for the host's class: the structure view node of an XML tag, with its sub-tags.
package com.intellij.ide.structureView.impl.xml;

import com.intellij.psi.util.PsiTreeUtil;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class XmlTagTreeElement extends PsiTreeElementBase<XmlTag> {
  public XmlTagTreeElement(@NotNull XmlTag tag) {
    super(tag);
  }

  @NotNull
  @Override
  public Collection<StructureViewTreeElement> getChildrenBase() {
    List<StructureViewTreeElement> children = new ArrayList<StructureViewTreeElement>();
    for (XmlTag subTag : getElement().getSubTags()) children.add(new XmlTagTreeElement(subTag));
    return children;
  }

  /** The tag's name, with its id or class. */
  @Override
  public String getPresentableText() {
    XmlTag tag = getElement();
    String id = tag.getAttributeValue("id");
    String cls = tag.getAttributeValue("class");
    return tag.getName() + (id != null ? "#" + id : "") + (cls != null ? "." + cls : "");
  }
}
