/*
 * A Chameleon repeat construct that acts as a name definer. The Python target expressions among
 * its direct children are the names it introduces. ChameleonQualifiedReference looks up a member
 * name among them through getElementNamed once a qualifier has resolved to the attribute holding
 * this repeat.
 */
package com.jetbrains.pyramid.templates.psi;

import com.google.common.collect.Lists;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.NameDefiner;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyTargetExpression;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChameleonRepeat extends ChameleonPsiElement implements NameDefiner {
  public ChameleonRepeat(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String toString() {
    return "ChameleonRepeat" + ":" + getNode().getElementType().toString();
  }

  @NotNull
  @Override
  public Iterable<PyElement> iterateNames() {
    // Targets are collected in child order, so a repeat with no target children yields an empty
    // list rather than null.
    PyTargetExpression[] pyTargetExpressions = findChildrenByClass(PyTargetExpression.class);
    ArrayList<PyElement> pyElements = Lists.newArrayList(pyTargetExpressions);
    return pyElements;
  }

  /**
   * Exact match on the name; the first target in child order wins, and null means none matched.
   * A null name matches none.
   */
  @Nullable
  @Override
  public PsiElement getElementNamed(String s) {
    PyTargetExpression[] pyTargetExpressions = this.findChildrenByClass(PyTargetExpression.class);
    for (PyTargetExpression pyTargetExpression : pyTargetExpressions) {
      // The null check sits inside the loop, so a null name still scans every target and then
      // falls through to null.
      if (s != null && s.equals(pyTargetExpression.getName()))
        return pyTargetExpression;
    }
    return null;
  }

  @Override
  public boolean mustResolveOutside() {
    // Always false for this definer.
    return false;
  }
}
