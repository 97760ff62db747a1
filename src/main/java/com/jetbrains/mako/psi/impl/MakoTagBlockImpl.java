package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.mako.psi.MakoTagBlock;

import org.jetbrains.annotations.NotNull;

/** A Mako-defined tag with its body and closing tag, or alone when it closes itself. */
public class MakoTagBlockImpl extends MakoPsiElement implements MakoTagBlock {
  public MakoTagBlockImpl(@NotNull ASTNode astNode) {
    super(astNode);
  }

  /** The tag's name ("page", "include" ...). */
  @Override
  public String getName() {
    MakoTag tag = findChildByClass(MakoTag.class);
    return tag == null ? null : tag.getName();
  }

  /** The attribute of the name in the opening tag; null when there is none. */
  public MakoTagAttribute getAttribute(@NotNull String name) {
    MakoTag tag = findChildByClass(MakoTag.class);
    MakoTagAttribute[] attributes = tag == null ? null : tag.getAttributes();
    if (attributes != null) {
      for (MakoTagAttribute attribute : attributes) {
        if (name.equals(attribute.getName())) return attribute;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return "MakoTagBlock";
  }
}
