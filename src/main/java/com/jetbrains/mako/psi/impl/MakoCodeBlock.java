/*
 * PSI node for a Python code block; a Mako visitor is sent to visitMakoCodeBlock, and toString
 * gives the fixed name used in tree dumps.
 */
package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.NavigatablePsiElement;
import com.jetbrains.mako.validation.MakoElementVisitor;

import org.jetbrains.annotations.NotNull;

/** "<% python statements %>" or "<%! ... %>". */
public class MakoCodeBlock extends MakoPsiElement implements NavigatablePsiElement {
  public MakoCodeBlock(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  protected void acceptMakoVisitor(MakoElementVisitor visitor) {
    visitor.visitMakoCodeBlock(this);
  }

  @Override
  public String toString() {
    return "MakoCodeBlock";
  }
}
