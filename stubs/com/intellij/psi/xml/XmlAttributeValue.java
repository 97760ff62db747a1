// Stand-in for the host's interface: the value of an attribute, with its quotes.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface XmlAttributeValue extends PsiElement {
  @NotNull
  String getValue();
}
