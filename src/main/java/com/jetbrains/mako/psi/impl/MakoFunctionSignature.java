package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.jetbrains.mako.MakoElementTypes;
import com.jetbrains.mako.validation.MakoElementVisitor;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.psi.PyParameterList;
import com.jetbrains.python.psi.impl.PyParameterListImpl;

import org.jetbrains.annotations.NotNull;

/** A def's name="f(a, b=1)": the function's name and parameters; also wraps nodes that have none. */
public class MakoFunctionSignature extends MakoPsiElement {
  public MakoFunctionSignature(@NotNull ASTNode astNode) {
    super(astNode);
  }

  /** "" when there is no name. */
  @NotNull
  @Override
  public String getName() {
    ASTNode name = getNode().findChildByType(MakoElementTypes.FUNCTION_NAME);
    return name == null ? "" : name.getText();
  }

  /** An empty list when there are no parameters. */
  @NotNull
  public PyParameterList getParameterList() {
    PyParameterList parameters = findChildByClass(PyParameterList.class);
    return parameters != null ? parameters : new PyParameterListImpl(new CompositeElement(PyElementTypes.PARAMETER_LIST));
  }

  @Override
  protected void acceptMakoVisitor(MakoElementVisitor visitor) {
    visitor.visitMakoFunctionSignature(this);
  }

  @Override
  public String toString() {
    return "MakoFunctionSignature";
  }
}
