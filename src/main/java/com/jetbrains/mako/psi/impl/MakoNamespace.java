package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/** "<%namespace name=... file=...|module=... import=.../>": its name is the alias it declares. */
public class MakoNamespace extends MakoTagBlockImpl {
  public MakoNamespace(@NotNull ASTNode astNode) {
    super(astNode);
  }

  /** The "name" attribute's value; null when there is none. */
  @Override
  public String getName() {
    MakoTagAttribute name = getAttribute("name");
    return name == null ? null : name.getValueText();
  }

  @Override
  public String toString() {
    return "MakoNamespace";
  }
}
