/*
 * Highlights Cython type names, modifiers, calling conventions, keywords and builtins with the
 * Python builtin-name style. The annotator is its own visitor. It keeps the holder in a field for
 * the length of one annotate call, and highlightBuiltin reads that field. For this reason the
 * field is set before the element is visited and cleared afterwards.
 */
package com.jetbrains.cython;

import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.highlighting.PyHighlighter;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyTargetExpression;

import org.jetbrains.annotations.NotNull;

public class CythonBuiltinAnnotator extends PyElementVisitor implements Annotator {

  private final TokenSet myIdentifierTokens = TokenSet.create(PyTokenTypes.IDENTIFIER);
  private AnnotationHolder myHolder;

  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    // Visitor callbacks take no extra argument, so the holder is passed to them through this
    // field.
    myHolder = holder;
    try {
      element.accept(this);
    }
    finally {
      // Clearing in finally drops the holder even when visiting throws, so no later call sees a
      // stale one.
      myHolder = null;
    }
  }

  @Override
  public void visitPyElement(PyElement node) {
    // A reference or target whose name is in none of the type or builtin sets is not highlighted
    // itself; the host annotates its children on their own.
    if (node instanceof PyReferenceExpression || node instanceof PyTargetExpression) {
      final String name = node.getName();
      if (!CythonNames.BASE_C_TYPES.contains(name) &&
          !CythonNames.BASE_CYTHON_TYPES.contains(name) &&
          !CythonNames.BUILTINS.contains(name)) {
        super.visitPyElement(node);
        return;
      }
    }
    final ASTNode astNode = node.getNode();
    if (astNode.getElementType() == PyTokenTypes.IDENTIFIER) { // e.g. references, PyTargetExpression wrapping a single identifier
      highlightBuiltin(astNode);
    }
    // Only identifier tokens directly under this node, such as imported names, are checked one at
    // a time; other child types are skipped.
    final ASTNode[] children = astNode.getChildren(myIdentifierTokens);
    for (ASTNode child : children) { // e.g. imported elements
      highlightBuiltin(child);
    }
    super.visitPyElement(node);
  }

  /**
   * Marks a single token whose text is in any of the seven name sets. The early filter for
   * references and targets checks only three of those sets.
   */
  private void highlightBuiltin(ASTNode child) {
    final String text = child.getText();
    if (CythonNames.BASE_C_TYPES.contains(text) ||
        CythonNames.BASE_CYTHON_TYPES.contains(text) ||
        CythonNames.BASE_TYPE_MODIFIERS.contains(text) ||
        CythonNames.VISIBILITY_MODIFIERS.contains(text) ||
        CythonNames.CALLING_CONVENTIONS.contains(text) ||
        CythonNames.NON_RESERVED_KEYWORDS.contains(text) ||
        CythonNames.BUILTINS.contains(text)) {
      myHolder.createInfoAnnotation(child, null).setTextAttributes(PyHighlighter.PY_BUILTIN_NAME);
    }
  }
}
