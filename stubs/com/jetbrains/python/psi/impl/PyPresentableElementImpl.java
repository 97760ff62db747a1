// Stand-in for the host's class: base of the Python PSI named by one of its tokens (classes, functions,
// parameters), with the docstring of its statement list.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.documentation.docstrings.DocStringUtil;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.StructuredDocString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PyPresentableElementImpl extends PyElementImpl implements PsiNameIdentifierOwner {
  protected PyPresentableElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  public abstract ASTNode getNameNode();

  @Override
  @Nullable
  public String getName() {
    ASTNode name = getNameNode();
    return name == null ? null : name.getText();
  }

  @Override
  @Nullable
  public PsiElement getNameIdentifier() {
    ASTNode name = getNameNode();
    return name == null ? null : name.getPsi();
  }

  @Override
  public PsiElement setName(@NotNull String name) {
    ASTNode nameNode = getNameNode();
    if (nameNode != null) nameNode.getTreeParent().replaceChild(nameNode, PyElementGenerator.getInstance(getProject()).createNameIdentifier(name));
    return this;
  }

  @Nullable
  public String getDocStringValue() {
    PyStringLiteralExpression docString = getDocStringExpression();
    return docString == null ? null : docString.getStringValue();
  }

  @Nullable
  public StructuredDocString getStructuredDocString() {
    // Always null in this stub, whereas the host's functions and classes parse their docstring
    // into a structured form.
    return null;
  }

  @Nullable
  public PyStringLiteralExpression getDocStringExpression() {
    return DocStringUtil.findDocStringExpression(childToPsi(PyElementTypes.STATEMENT_LIST));
  }
}
