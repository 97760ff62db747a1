// Stand-in for the host's class: the PSI of a key's nested YAML block.
package org.jetbrains.yaml.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLCompoundValue;

public class YAMLCompoundValueImpl extends ASTWrapperPsiElement implements YAMLCompoundValue {
  public YAMLCompoundValueImpl(@NotNull ASTNode node) {
    super(node);
  }
}
