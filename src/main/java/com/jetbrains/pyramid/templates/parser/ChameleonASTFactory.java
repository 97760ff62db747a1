/*
 * Maps each Chameleon AST node to its PSI wrapper by element type;
 * ChameleonParserDefinition.createElement calls it for every node.
 */
package com.jetbrains.pyramid.templates.parser;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.pyramid.templates.psi.ChameleonAttribute;
import com.jetbrains.pyramid.templates.psi.ChameleonElementTypes;
import com.jetbrains.pyramid.templates.psi.ChameleonPsiElement;
import com.jetbrains.pyramid.templates.psi.ChameleonReferenceExpression;
import com.jetbrains.pyramid.templates.psi.ChameleonRepeat;

/** The PSI of the Chameleon nodes (the Python nodes get theirs from the Python language). */
public class ChameleonASTFactory implements ChameleonElementTypes {
  public PsiElement create(ASTNode node) {
    IElementType type = node.getElementType();
    if (type == ATTRIBUTE) return new ChameleonAttribute(node);
    if (type == REPEAT) return new ChameleonRepeat(node);
    if (type == REFERENCE) return new ChameleonReferenceExpression(node);
    // Every other type, such as SUBSTITUTION, gets the plain base element, so a new element type
    // needs its own branch above to get a dedicated class.
    return new ChameleonPsiElement(node);
  }
}
