/*
 * Presents one Django template tag as a leaf node of the structure view, with no children of its
 * own. The node text is the tag name, computed once in the constructor, or "empty" when no name is
 * found. The location string is the text that follows the tag name inside the tag.
 */
package com.jetbrains.django.lang.template.structureView;

import com.google.common.collect.Lists;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.util.DjangoTemplateUtil;

import icons.PythonUltimateIcons;

import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class DjangoTagTreeElement extends PsiTreeElementBase<DjangoTagElementImpl> {

  @NotNull private final DjangoTagElementImpl tag;
  private final String text;

  public DjangoTagTreeElement(@NotNull DjangoTagElementImpl tag) {
    super(tag);
    this.tag = tag;
    this.text = resolveTagName(tag);
  }

  @NotNull
  @Override
  public Collection<StructureViewTreeElement> getChildrenBase() {
    return Lists.newArrayList();
  }

  @Override
  public String getPresentableText() {
    return text;
  }

  private static String resolveTagName(DjangoTagElementImpl tag) {
    String name = DjangoTemplateUtil.getTagName(tag);
    if (name == null) name = "empty";
    return name;
  }

  @Override
  public String getLocationString() {
    final StringBuilder result = new StringBuilder();
    // Collects the siblings after the DjangoTagName child and stops at DJANGO_TAG_END, at a
    // sibling with no node, or at the last sibling. For example, a name followed by " a b " and
    // then the end token yields "a b". Without a name child, the result is an empty string.
    PsiElement current = PsiTreeUtil.findChildOfType(tag, DjangoTagName.class);
    while (current != null && (current = current.getNextSibling()) != null && current.getNode() != null &&
           current.getNode().getElementType() != DjangoTemplateTokenTypes.DJANGO_TAG_END) {
      result.append(current.getText());
    }
    return result.toString().trim();
  }

  @Override
  public Icon getIcon(boolean open) {
    return PythonUltimateIcons.Django.StructureViewDjangoTagIcon;
  }
}
