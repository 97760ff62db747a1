// Stand-in for the host's class: [decorators] def name(parameters) [-> annotation]: body.
package com.jetbrains.python.psi.impl;

import com.jetbrains.python.documentation.docstrings.DocStringUtil;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.StructuredDocString;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyDecoratorList;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyParameterList;
import com.jetbrains.python.psi.PyStatementList;
import com.jetbrains.python.psi.stubs.PyFunctionStub;
import com.jetbrains.python.psi.types.PyFunctionTypeImpl;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyFunctionImpl extends PyPresentableElementImpl implements PyFunction {
  public PyFunctionImpl(@NotNull ASTNode node) {
    super(node);
  }

  public PyFunctionImpl(PyFunctionStub stub, IStubElementType nodeType) {
    super(noStubs(stub));
  }

  /** The stand-in builds no stubs. */
  @Nullable
  public PyFunctionStub getStub() {
    // The host's class returns the stub this element was built from, when it was built from one.
    return null;
  }

  @Override
  protected void acceptPyVisitor(PyElementVisitor visitor) {
    visitor.visitPyFunction(this);
  }

  @Override
  @Nullable
  public ASTNode getNameNode() {
    return getNode().findChildByType(PyTokenTypes.IDENTIFIER);
  }

  @Override
  public PyParameterList getParameterList() {
    return childToPsi(PyElementTypes.PARAMETER_LIST);
  }

  @Override
  @Nullable
  public PyStatementList getStatementList() {
    return childToPsi(PyElementTypes.STATEMENT_LIST);
  }

  @Override
  @Nullable
  public PyDecoratorList getDecoratorList() {
    return childToPsi(PyElementTypes.DECORATOR_LIST);
  }

  /** The class whose body holds the function directly. */
  @Override
  @Nullable
  public PyClass getContainingClass() {
    PsiElement parent = getParent();
    return parent instanceof PyStatementList && parent.getParent() instanceof PyClass ? (PyClass)parent.getParent() : null;
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    return new PyFunctionTypeImpl(this);
  }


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

  @Override
  @Nullable
  public String getDocStringValue() {
    return DocStringUtil.getDocStringValue(this);
  }

  @Override
  @Nullable
  public StructuredDocString getStructuredDocString() {
    return DocStringUtil.getStructuredDocString(this);
  }

  @Override
  @Nullable
  public PyStringLiteralExpression getDocStringExpression() {
    return DocStringUtil.findDocStringExpression(getStatementList());
  }

  /** The type of what the function returns; the stand-in infers no types. */
  @Nullable
  public PyType getReturnStatementType(@NotNull TypeEvalContext context) {
    return null;
  }
}
