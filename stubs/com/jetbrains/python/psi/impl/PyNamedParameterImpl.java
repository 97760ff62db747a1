// Stand-in for the host's class: name [: annotation] [= default], *name or **name.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyNamedParameter;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.stubs.PyNamedParameterStub;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeProviderBase;
import com.jetbrains.python.psi.types.TypeEvalContext;

import host.Launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public class PyNamedParameterImpl extends PyPresentableElementImpl implements PyNamedParameter {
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
  public ASTNode getNameNode() {
    return getNameIdentifierNode();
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

  /** The type the registered type providers give the parameter of its function. */
  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    // Only the registered type providers are asked here. When none of them gives a type, the
    // host's class goes on to infer one from the parameter itself, such as the containing class
    // for self.
    PyFunction function = getStubOrPsiParentOfType(PyFunction.class);
    for (Object provider : function == null ? new ArrayList<Object>() : Launcher.extensions("Pythonid.typeProvider")) {
      PyType type = ((PyTypeProviderBase)provider).getParameterType(this, function, context);
      if (type != null) return type;
    }
    return null;
  }
}
