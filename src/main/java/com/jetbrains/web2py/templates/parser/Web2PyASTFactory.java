/*
 * Creates the PSI for web2py nodes. A tag node becomes a Web2PyExtendIncludeTag when it has an
 * extend or include directive token, and a Web2PyTag otherwise. REFERENCE nodes become
 * Web2PyReferenceExpression, and any other node becomes a plain Web2PyPsiElement.
 */
package com.jetbrains.web2py.templates.parser;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.web2py.templates.lexer.Web2PyTokenTypes;
import com.jetbrains.web2py.templates.psi.Web2PyElementTypes;
import com.jetbrains.web2py.templates.psi.Web2PyExtendIncludeTag;
import com.jetbrains.web2py.templates.psi.Web2PyPsiElement;
import com.jetbrains.web2py.templates.psi.Web2PyReferenceExpression;
import com.jetbrains.web2py.templates.psi.Web2PyTag;

/** The PSI of the web2py nodes (the Python nodes get theirs from the Python language). */
public class Web2PyASTFactory implements Web2PyElementTypes {
  public PsiElement create(ASTNode node) {
    IElementType type = node.getElementType();
    if (type == WEB2PY_TAG) {
      // findChildByType checks only the tag node's direct children, so a directive token nested
      // deeper would not make an extend or include tag.
      boolean extendOrInclude = node.findChildByType(Web2PyTokenTypes.WEB2PY_EXTEND) != null ||
                                node.findChildByType(Web2PyTokenTypes.WEB2PY_INCLUDE) != null;
      return extendOrInclude ? new Web2PyExtendIncludeTag(node) : new Web2PyTag(node);
    }
    if (type == REFERENCE) {
      return new Web2PyReferenceExpression(node);
    }
    return new Web2PyPsiElement(node);
  }
}
