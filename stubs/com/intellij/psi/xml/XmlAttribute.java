// Stand-in for the host's interface: an attribute of a tag.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlAttribute extends PsiElement {
  @NotNull
  String getName();

  @Nullable
  String getValue();

  @Nullable
  XmlAttributeValue getValueElement();
}
