/*
 * PSI node for an attribute's quoted value; a Mako visitor is sent to visitMakoAttributeValue, and
 * toString gives its fixed name in tree dumps.
 */
package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.mako.validation.MakoElementVisitor;

import org.jetbrains.annotations.NotNull;

/** The quoted value of a tag attribute. */
public class MakoTagAttributeValue extends MakoPsiElement {
  public MakoTagAttributeValue(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  protected void acceptMakoVisitor(MakoElementVisitor visitor) {
    visitor.visitMakoAttributeValue(this);
  }

  @Override
  public String toString() {
    return "MakoTagAttributeValue";
  }
}
