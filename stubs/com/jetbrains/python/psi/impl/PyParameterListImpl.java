// Stand-in for the host's class: (parameters) of a function, or those of a lambda.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyParameterList;

import org.jetbrains.annotations.NotNull;

public class PyParameterListImpl extends PyElementImpl implements PyParameterList {
  public PyParameterListImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public PyParameter[] getParameters() {
    return findChildrenByClass(PyParameter.class);
  }
}
