/*
 * Gives extend and include tags references to the template they name. The path is the value of the
 * tag's string literal, and Web2PyFileReferenceSet splits it into file references anchored on this
 * tag.
 */
package com.jetbrains.web2py.templates.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.web2py.templates.lexer.Web2PyTokenTypes;
import com.jetbrains.web2py.templates.ref.Web2PyFileReferenceSet;

import org.jetbrains.annotations.NotNull;

/** "{{extend 'layout.html'}}" or "{{include 'menu.html'}}": the path refers to the template files. */
public class Web2PyExtendIncludeTag extends Web2PyTag {
  public Web2PyExtendIncludeTag(@NotNull ASTNode node) {
    super(node);
  }

  public boolean isExtend() {
    return getNode().findChildByType(Web2PyTokenTypes.WEB2PY_EXTEND) != null;
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    PyStringLiteralExpression path = findChildByClass(PyStringLiteralExpression.class);
    // Only the first string literal among the tag's direct children is used. {{include}} alone has
    // no literal and so no references.
    return path == null ? PsiReference.EMPTY_ARRAY : new Web2PyFileReferenceSet(path.getStringValue(), this).getAllReferences();
  }

  @Override
  public String toString() {
    return "Web2PyExtendIncludeTag";
  }
}
