// Stand-in for the host's class: XML rules of a kind of file; finds namespace prefix declarations.
package com.intellij.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.SchemaPrefix;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.Nullable;

public class DefaultXmlExtension {
  public boolean isAvailable(PsiFile file) {
    return true;
  }

  /** The xmlns:prefix attribute of the tag or of a tag around it. */
  @Nullable
  public SchemaPrefix getPrefixDeclaration(@Nullable XmlTag context, String namespacePrefix) {
    for (PsiElement element = context; element instanceof XmlTag; element = element.getParent()) {
      for (XmlAttribute attribute : ((XmlTag)element).getAttributes()) {
        if (attribute.getName().equals("xmlns:" + namespacePrefix)) return new SchemaPrefix(attribute, namespacePrefix);
      }
    }
    return null;
  }
}
