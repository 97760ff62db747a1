// Stand-in for the host's class: a visitor over Python PSI; each visit falls back to a wider one.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Each visit method here passes the node on to the visit for its wider kind, ending in
 * visitElement; the platform's visitor has many more node kinds than this stub.
 */
public class PyElementVisitor extends PsiElementVisitor {
  public void visitPyElement(@NotNull PyElement node) {
    visitElement(node);
  }

  public void visitPyFile(@NotNull PyFile node) {
    visitPyElement(node);
  }

  public void visitPyStatement(@NotNull PyStatement node) {
    visitPyElement(node);
  }

  public void visitPyExpression(@NotNull PyExpression node) {
    visitPyElement(node);
  }

  public void visitPyClass(@NotNull PyClass node) {
    visitPyStatement(node);
  }

  public void visitPyFunction(@NotNull PyFunction node) {
    visitPyStatement(node);
  }

  public void visitPyReferenceExpression(@NotNull PyReferenceExpression node) {
    visitPyExpression(node);
  }

  public void visitPyTargetExpression(@NotNull PyTargetExpression node) {
    visitPyExpression(node);
  }

  public void visitPyCallExpression(@NotNull PyCallExpression node) {
    visitPyExpression(node);
  }

  public void visitPyReturnStatement(@NotNull PyReturnStatement node) {
    visitPyStatement(node);
  }

  public void visitPyStringLiteralExpression(@NotNull PyStringLiteralExpression node) {
    visitPyExpression(node);
  }

  public void visitPyAssignmentStatement(@NotNull PyAssignmentStatement node) {
    visitPyStatement(node);
  }


  public void visitPyImportElement(@NotNull PyImportElement node) {
    visitPyElement(node);
  }

  public void visitPyFromImportStatement(@NotNull PyFromImportStatement node) {
    visitPyStatement(node);
  }
}
