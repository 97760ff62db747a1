// Stand-in for the host's interface: an XML tag with its attributes and content.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlTag extends PsiElement {
  @NotNull
  String getName();

  @NotNull
  XmlTag[] getSubTags();

  @NotNull
  XmlAttribute[] getAttributes();

  @Nullable
  String getAttributeValue(@NotNull String name);
}
