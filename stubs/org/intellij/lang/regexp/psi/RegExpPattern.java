// Stand-in for the host's class: the pattern of a regular expression or of one of its groups.
package org.intellij.lang.regexp.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class RegExpPattern extends ASTWrapperPsiElement {
  public RegExpPattern(@NotNull ASTNode node) {
    super(node);
  }
}
