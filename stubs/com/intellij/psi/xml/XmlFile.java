// Stand-in for the host's interface: an XML or HTML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

public interface XmlFile extends PsiFile {
  @Nullable
  XmlDocument getDocument();
}
