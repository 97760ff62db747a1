/*
 * PSI node for an expression substitution; a Mako visitor goes to visitMakoSubstitution, and
 * toString names it in tree dumps.
 */
package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.mako.validation.MakoElementVisitor;

import org.jetbrains.annotations.NotNull;

/** "${ python expression }". */
public class MakoSubstitution extends MakoPsiElement {
  public MakoSubstitution(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  protected void acceptMakoVisitor(MakoElementVisitor visitor) {
    visitor.visitMakoSubstitution(this);
  }

  @Override
  public String toString() {
    return "MakoSubstitution";
  }
}
