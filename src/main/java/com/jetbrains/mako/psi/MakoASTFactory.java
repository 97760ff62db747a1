/*
 * Builds PSI elements for Mako tree nodes by checking their element type in sequence. OPEN_TAG
 * nodes are split into MakoTag or MakoCall by their tag name. TAG_BLOCK nodes are split by the
 * leading text of the node. Any type that matches no branch becomes a generic MakoPsiElement.
 */
package com.jetbrains.mako.psi;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.mako.MakoElementTypes;
import com.jetbrains.mako.MakoNames;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.mako.psi.impl.MakoCall;
import com.jetbrains.mako.psi.impl.MakoCodeBlock;
import com.jetbrains.mako.psi.impl.MakoControlBlock;
import com.jetbrains.mako.psi.impl.MakoControlStructure;
import com.jetbrains.mako.psi.impl.MakoExpr;
import com.jetbrains.mako.psi.impl.MakoFunction;
import com.jetbrains.mako.psi.impl.MakoFunctionSignature;
import com.jetbrains.mako.psi.impl.MakoNamespace;
import com.jetbrains.mako.psi.impl.MakoPsiElement;
import com.jetbrains.mako.psi.impl.MakoStatementList;
import com.jetbrains.mako.psi.impl.MakoSubstitution;
import com.jetbrains.mako.psi.impl.MakoTag;
import com.jetbrains.mako.psi.impl.MakoTagAttribute;
import com.jetbrains.mako.psi.impl.MakoTagAttributeValue;
import com.jetbrains.mako.psi.impl.MakoTagBlockImpl;

import org.jetbrains.annotations.NotNull;

public class MakoASTFactory extends ASTFactory implements MakoElementTypes, MakoTokenTypes {
  @Override
  public LeafElement createLeaf(@NotNull final IElementType type, @NotNull final CharSequence text) {
    // Only COMMENT leaves get a dedicated implementation here; for every other type this method
    // returns null.
    if (type == COMMENT) {
      return new PsiCommentImpl(type, text);
    }
    
    return null;
  }

  public PsiElement create(ASTNode astNode) {
    final IElementType type = astNode.getElementType();
    
    if (type == CONTROL_BLOCK) {
      return new MakoControlBlock(astNode);
    }

    if (type == MAKO_STATEMENT_LIST) {
      return new MakoStatementList(astNode);
    }

    if (type == CONTROL_STRUCTURE) {
      return new MakoControlStructure(astNode);
    }

    if (type == REFERENCE) {
      return new MakoExpr(astNode);
    }

    if (type == OPEN_TAG) {
      // The tag name is searched first among direct children, then among the children of the first
      // child node.
      final ASTNode name = astNode.findChildByType(TokenSet.create(MAKO_TAG_NAME, MAKO_QUALIFIED_TAG_NAME));

      ASTNode nameToCheck = (name != null ? name : astNode.getFirstChildNode().findChildByType(TokenSet.create(MAKO_TAG_NAME, MAKO_QUALIFIED_TAG_NAME)));

      // A tag whose name cannot be found, or whose name is in PREDEFINED_TAGS, becomes MakoTag.
      // Any other name, such as a qualified one like foo:bar that is not in the set, becomes
      // MakoCall.
      if (nameToCheck == null || MakoNames.PREDEFINED_TAGS.contains(nameToCheck.getText())) {
        return new MakoTag(astNode);
      } else {
        return new MakoCall(astNode);
      }
    }

    if (type == FUNCTION_SIGNATURE) {
      return new MakoFunctionSignature(astNode);
    }

    if (type == MAKO_FUNCTION) {
      return new MakoFunction(astNode);
    }

    if (type == TAG_BLOCK) {
      String txt = astNode.getText();

      // Prefixes include a trailing space. So "<%namespace name=..." gives MakoNamespace, but
      // "<%include/>" matches no prefix and falls through to the generic element at the end.
      if (txt.startsWith("<%namespace ")) {
        return new MakoNamespace(astNode);
      }

      // A TAG_BLOCK whose text starts with none of these prefixes gets no specific class and ends
      // up as MakoPsiElement.
      if (txt.startsWith("<%include ") ||
          txt.startsWith("<%page ") ||
          txt.startsWith("<%block ") ||
          txt.startsWith("<%inherit ") ||
          txt.startsWith("<%doc ") ||
          txt.startsWith("<%text ") ||
          txt.startsWith("<%call ") ||
          txt.startsWith("<%return ")) {
        return new MakoTagBlockImpl(astNode);
      }
    }

    if (type == TAG_ATTRIBUTE) {
      return new MakoTagAttribute(astNode);
    }

    if (type == TAG_ATTRIBUTE_VALUE) {
      return new MakoTagAttributeValue(astNode);
    }

    if (type == EXPRESSION_SUBSTITUTION) {
      return new MakoSubstitution(astNode);
    }

    if (type == PYTHON_TAG) {
      return new MakoCodeBlock(astNode);
    }

    // Reached for every type not handled above, and for TAG_BLOCK nodes with any other leading
    // text.
    return new MakoPsiElement(astNode);
  }
}
