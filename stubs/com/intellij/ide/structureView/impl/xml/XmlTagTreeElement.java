// Stand-in for the host's class: a structure view node of an XML tag; its children are the tag's tags.
package com.intellij.ide.structureView.impl.xml;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class XmlTagTreeElement extends PsiTreeElementBase<XmlTag> {
  public XmlTagTreeElement(XmlTag tag) {
    super(tag);
  }

  @NotNull
  @Override
  public Collection<StructureViewTreeElement> getChildrenBase() {
    List<StructureViewTreeElement> result = new ArrayList<StructureViewTreeElement>();
    for (XmlTag tag : PsiTreeUtil.getChildrenOfTypeAsList(getElement(), XmlTag.class)) result.add(new XmlTagTreeElement(tag));
    return result;
  }

  @Override
  public String getPresentableText() {
    return getElement().getName();
  }
}
