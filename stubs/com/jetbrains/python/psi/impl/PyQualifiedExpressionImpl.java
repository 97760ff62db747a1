// Stand-in for the host's base of Python names: an optional qualifier expression, a dot, then the name.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.QualifiedName;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyQualifiedExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class PyQualifiedExpressionImpl extends PyExpressionImpl implements PyQualifiedExpression {
  protected PyQualifiedExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public PyExpression getQualifier() {
    return findChildByClass(PyExpression.class);
  }

  @Override
  public boolean isQualified() {
    return getQualifier() != null;
  }

  @Override
  @Nullable
  public ASTNode getNameElement() {
    ASTNode[] names = getNode().getChildren(TokenSet.create(PyTokenTypes.IDENTIFIER));
    return names.length == 0 ? null : names[names.length - 1];
  }

  @Override
  @Nullable
  public String getReferencedName() {
    ASTNode name = getNameElement();
    return name == null ? null : name.getText();
  }

  @Override
  @Nullable
  public String getName() {
    return getReferencedName();
  }

  @Override
  @Nullable
  public QualifiedName asQualifiedName() {
    List<String> components = new ArrayList<String>();
    for (PyExpression e = this; e != null; e = ((PyQualifiedExpression)e).getQualifier()) {
      String name = e instanceof PyQualifiedExpression ? ((PyQualifiedExpression)e).getReferencedName() : null;
      if (name == null) return null;
      components.add(0, name);
    }
    return QualifiedName.fromComponents(components);
  }
}
