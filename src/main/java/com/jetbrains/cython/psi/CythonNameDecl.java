/*
 * Cython declarators nest, and each one delegates to the innermost nested CythonNameDecl to find
 * the declared name and the parameter list. The name comes from a single-target assignment inside
 * that innermost declarator when there is one, and otherwise from its identifier token.
 * wrapBaseType returns its argument unchanged, so a declarator does not change its base type.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyParameterList;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.impl.PyElementImpl;
import com.jetbrains.python.psi.types.PyType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Basic Cython declaration, e.g. "f(x)" or "g[a, b: c]"
 */
public class CythonNameDecl extends PyElementImpl {
  public CythonNameDecl(ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public String getName() {
    final ASTNode node = getNameNode();
    return node != null ? node.getText() : null;
  }

  @Nullable
  private CythonNameDecl getChildNameDecl() {
    return findChildByClass(CythonNameDecl.class);
  }

  /**
   * Finds the base name declarator, i.e. the one that directly holds an identifier.
   */
  @NotNull
  public CythonNameDecl getInitialNameDecl() {
    final CythonNameDecl child = getChildNameDecl();
    // Recurses through the first nested declarator at each level: in a chain A > B > C, both A and
    // B return C, and C, having no child, returns itself.
    final CythonNameDecl result = child != null ? child.getInitialNameDecl() : this;
    return result;
  }

  @Nullable
  public ASTNode getNameNode() {
    final CythonNameDecl delegate = getInitialNameDecl();
    // If the innermost declarator holds an assignment with exactly one plain target, that target's
    // name element is the name node. Multiple or non-target expressions fall through to the
    // identifier search.
    final PyAssignmentStatement tmpAssnStm = delegate.findChildByClass(PyAssignmentStatement.class);
    if (tmpAssnStm != null) {
      final PyExpression[] targetExpressions = tmpAssnStm.getTargets();
      if ((targetExpressions.length == 1) && (targetExpressions[0] instanceof PyTargetExpression)) {
        ASTNode result = ((PyTargetExpression)targetExpressions[0]).getNameElement();
        return result;
      }
    }
    // The result is null when the innermost declarator has no identifier token.
    return delegate.getNode().findChildByType(PyTokenTypes.IDENTIFIER);
  }

  @Nullable
  public PyParameterList getParameterList() {
    // The parameter list is read from the innermost declarator, through its stub when one is
    // available.
    return getInitialNameDecl().getStubOrPsiChild(PyElementTypes.PARAMETER_LIST);
  }

  @Nullable
  public PyType wrapBaseType(@Nullable PyType baseType) {
    return baseType;
  }
}
