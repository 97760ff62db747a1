// Stand-in for the host's class: name [: annotation] [= default], *name or **name.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyNamedParameter;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.stubs.PyNamedParameterStub;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyNamedParameterImpl extends PyElementImpl implements PyNamedParameter {
  public PyNamedParameterImpl(@NotNull ASTNode node) {
    super(node);
  }

  public PyNamedParameterImpl(PyNamedParameterStub stub, IStubElementType nodeType) {
    super(noStubs(stub));
  }

  @Nullable
  protected ASTNode getNameIdentifierNode() {
    return getNode().findChildByType(PyTokenTypes.IDENTIFIER);
  }

  @Override
  @Nullable
  public String getName() {
    ASTNode name = getNameIdentifierNode();
    return name == null ? null : name.getText();
  }

  @Override
  @Nullable
  public PsiElement getNameIdentifier() {
    ASTNode name = getNameIdentifierNode();
    return name == null ? null : name.getPsi();
  }

  @Override
  public PsiElement setName(@NotNull String name) {
    ASTNode nameNode = getNameIdentifierNode();
    if (nameNode != null) nameNode.getTreeParent().replaceChild(nameNode, PyElementGenerator.getInstance(getProject()).createNameIdentifier(name));
    return this;
  }

  /** The expression after '='. */
  @Override
  @Nullable
  public PyExpression getDefaultValue() {
    ASTNode eq = getNode().findChildByType(PyTokenTypes.EQ);
    for (ASTNode node = eq; node != null; node = node.getTreeNext()) {
      if (node.getPsi() instanceof PyExpression) return (PyExpression)node.getPsi();
    }
    return null;
  }

  @Override
  public boolean isPositionalContainer() {
    return getNode().findChildByType(PyTokenTypes.MULT) != null;
  }

  @Override
  public boolean isKeywordContainer() {
    return getNode().findChildByType(PyTokenTypes.EXP) != null;
  }

  /** The first plain parameter of a function in a class body. */
  @Override
  public boolean isSelf() {
    PyFunction function = getStubOrPsiParentOfType(PyFunction.class);
    if (function == null || function.getContainingClass() == null || isPositionalContainer() || isKeywordContainer()) return false;
    PyParameter[] parameters = function.getParameterList().getParameters();
    return parameters.length > 0 && parameters[0] == this;
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    return null;
  }
}
