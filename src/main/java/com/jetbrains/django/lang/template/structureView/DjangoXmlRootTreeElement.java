/*
 * Roots the structure view at a template's XML file. Its children come from
 * DjangoXmlTagTreeElement.getInnerChildren, and its label is the file name.
 */
package com.jetbrains.django.lang.template.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * The XML file of a template, with its tags and Django tags as children.
 */
public class DjangoXmlRootTreeElement extends PsiTreeElementBase<PsiElement> {
  public DjangoXmlRootTreeElement(@NotNull XmlFile file) {
    super(file);
  }

  @NotNull
  @Override
  public Collection<StructureViewTreeElement> getChildrenBase() {
    return DjangoXmlTagTreeElement.getInnerChildren(getElement());
  }

  @Override
  public String getPresentableText() {
    // The constructor takes only an XmlFile, so the element is cast back to read its name.
    return ((XmlFile)getElement()).getName();
  }
}
