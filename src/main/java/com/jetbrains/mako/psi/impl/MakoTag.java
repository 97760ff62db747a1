/*
 * PSI node for an opening tag: it lists the attribute children and takes its name from a tag-name
 * token. toString gives a fixed name for tree dumps.
 */
package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.mako.MakoTokenTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The opening tag of a Mako-defined tag ("<%page ...>", "<%def ...>"). */
public class MakoTag extends MakoPsiElement implements NavigatablePsiElement {
  public MakoTag(@NotNull ASTNode astNode) {
    super(astNode);
  }

  /** Null when the tag has no attributes. */
  @Nullable
  public MakoTagAttribute[] getAttributes() {
    return PsiTreeUtil.getChildrenOfType(this, MakoTagAttribute.class);
  }

  @Override
  public String getName() {
    // Only direct children are searched, so a name token inside a nested node is not found and
    // null is returned.
    ASTNode name = getNode().findChildByType(MakoTokenTypes.MAKO_TAG_NAME);
    return name == null ? null : name.getText();
  }

  @Override
  public String toString() {
    return "MakoTag";
  }
}
