/*
 * Presents a Mako function tag as a Python function, whether it is built from the syntax tree or
 * from a stub. Its name, name node and parameter list all come from getSignature, which digs a
 * MakoFunctionSignature out of the tag's "name" attribute. Its body is the Mako statement-list
 * child. Any of these methods may trigger a fresh signature search.
 */
package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.mako.MakoElementTypes;
import com.jetbrains.mako.psi.MakoTagBlock;
import com.jetbrains.python.psi.PyParameterList;
import com.jetbrains.python.psi.PyStatementList;
import com.jetbrains.python.psi.impl.PyFunctionImpl;
import com.jetbrains.python.psi.stubs.PyFunctionStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MakoFunction extends PyFunctionImpl implements MakoTagBlock {

  public MakoFunction(@NotNull ASTNode node) {
    super(node);
  }

  public MakoFunction(PyFunctionStub stub) {
    super(stub, MakoElementTypes.MAKO_FUNCTION);
  }

  @Override
  @NotNull
  public PyParameterList getParameterList() {
    final MakoFunctionSignature sign = getSignature();
    final PyParameterList params = sign.getParameterList();
    return params;
  }

  /**
   * Takes the first MakoTag child, finds the first attribute named "name" and uses the signature
   * node under that attribute's value. When any step fails, a new signature wrapping this
   * function's own node is returned instead, so callers never get null.
   */
  public MakoFunctionSignature getSignature() {
    final MakoTag tag = findChildByClass(MakoTag.class);
    if (tag == null) {
      return new MakoFunctionSignature(getNode());
    }
    MakoTagAttribute[] attributes = tag.getAttributes();
    if (attributes == null) {
      return new MakoFunctionSignature(getNode());
    }
    for (MakoTagAttribute attribute : attributes) {
      if ("name".equals(attribute.getName())) {
        MakoFunctionSignature signature = PsiTreeUtil.getChildOfType(attribute.getValue(), MakoFunctionSignature.class);
        return (signature == null) ? new MakoFunctionSignature(getNode()) : signature;
      }
    }
    return new MakoFunctionSignature(getNode());
  }

  @Nullable
  @Override
  public ASTNode getNameNode() {
    ASTNode signature = getSignature().getNode();
    // Returns null when the signature node has no FUNCTION_NAME child.
    return signature.findChildByType(MakoElementTypes.FUNCTION_NAME);
  }

  @Override
  @NotNull
  public String getName() {
    return getSignature().getName();
  }

  @Override
  public String toString() {
    return "MakoFunction";
  }

  @Override
  public int getTextOffset() {
    // The offset is the start of the whole function node, not the position of its name.
    return getNode().getStartOffset();
  }

  @Override
  @NotNull
  public PyStatementList getStatementList() {
    PyStatementList statementList = childToPsi(MakoElementTypes.MAKO_STATEMENT_LIST);
    // With assertions enabled, a missing statement list fails here, and the message includes the
    // function's full text.
    assert statementList != null : "Statement list missing for function " + getText();
    return statementList;
  }
}
