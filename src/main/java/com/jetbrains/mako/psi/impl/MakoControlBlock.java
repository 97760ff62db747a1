/*
 * Provides the node for a Mako control block and makes it a Python scope owner. It reports its
 * kind from its MakoControlStructure child and drops cached control flow whenever its subtree is
 * edited.
 */
package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.mako.validation.MakoElementVisitor;
import com.jetbrains.python.codeInsight.controlflow.ControlFlowCache;
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;

import org.jetbrains.annotations.NotNull;

public class MakoControlBlock extends MakoPsiElement implements ScopeOwner {
  public MakoControlBlock(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public String toString() {
    return "MakoControlBlock";     
  }

  @Override
  protected void acceptMakoVisitor(MakoElementVisitor visitor) {
    visitor.visitMakoControlBlock(this);
  }

  public String getType() {
    final MakoControlStructure struct = findChildByClass(MakoControlStructure.class);
    if (struct == null) {
      return null;
    }
    else {
      return struct.getType();
    }
  }

  @Override
  public void subtreeChanged() {
    super.subtreeChanged();
    // Runs after the superclass handling, so control flow for this scope is rebuilt on the next
    // request instead of reusing a graph of the old text.
    ControlFlowCache.clear(this); 
  }
}
