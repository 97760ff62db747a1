// Stand-in for the host's class: the PSI of a YAML document.
package org.jetbrains.yaml.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLDocument;

public class YAMLDocumentImpl extends ASTWrapperPsiElement implements YAMLDocument {
  public YAMLDocumentImpl(@NotNull ASTNode node) {
    super(node);
  }
}
