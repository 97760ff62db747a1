/*
 * Maps a template node's element type to its PSI class through a chain of identity tests, and
 * falls back to DjangoElementImpl for any type not listed. Several types share a class:
 * STATIC_PREFIX and CYCLE_TAG both become VariableDeclaringTagBase, and five generic tag types
 * become a plain DjangoTag. createComposite, used by DjangoElementType, decides which AST node
 * class a composite type gets.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.django.lang.template.psi.impl.url.arguments.DjangoUrlArgument;
import com.jetbrains.django.lang.template.psi.impl.url.arguments.DjangoUrlArgumentName;
import com.jetbrains.django.lang.template.psi.impl.url.arguments.DjangoUrlArgumentValue;
import com.jetbrains.django.lang.template.tags.DjangoBlockTag;
import com.jetbrains.django.lang.template.tags.DjangoForTag;
import com.jetbrains.django.lang.template.tags.DjangoIncludeExtendsTag;
import com.jetbrains.django.lang.template.tags.DjangoLoadTag;
import com.jetbrains.django.lang.template.tags.DjangoRegroupTag;
import com.jetbrains.django.lang.template.tags.DjangoStaticTag;
import com.jetbrains.django.lang.template.tags.DjangoTag;
import com.jetbrains.django.lang.template.tags.DjangoUrlTag;
import com.jetbrains.django.lang.template.tags.DjangoWithTag;
import com.jetbrains.django.lang.template.tags.VariableDeclaringTagBase;

import org.jetbrains.annotations.NotNull;

import static com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes.*;

/**
 * The PSI of each template node type.
 */
public class DjangoExpressionASTFactory {
  /**
   * The private constructor means the class is used only through its static methods.
   */
  private DjangoExpressionASTFactory() {
  }

  @NotNull
  public static PsiElement create(@NotNull ASTNode node) {
    // Types are compared with ==. Each constant appears in only one test, so the order of the
    // tests does not change which class is chosen.
    IElementType type = node.getElementType();
    if (type == VAR) return new DjangoVariableReferenceImpl(node);
    if (type == MEMBER) return new DjangoMemberExpressionImpl(node);
    if (type == MEMBER_NAME) return new DjangoMemberNameImpl(node);
    if (type == TAG_NAME) return new DjangoTagNameImpl(node);
    if (type == FILTER_NAME) return new DjangoFilterNameImpl(node);
    if (type == FROM) return new DjangoFromExpressionImpl(node);
    if (type == RELATION) return new DjangoRelationExpressionImpl(node);
    if (type == STRING) return new DjangoStringLiteralImpl(node);
    if (type == NUMBER) return new DjangoNumberLiteralImpl(node);
    if (type == NAMED_EXPR) return new DjangoNamedExpressionImpl(node);
    if (type == AS_ID) return new DjangoAsExpressionImpl(node);
    if (type == BLOCK_NAME) return new DjangoBlockNameImpl(node);
    if (type == FOR_TAG) return new DjangoForTag(node);
    if (type == INCLUDE_EXTENDS_TAG) return new DjangoIncludeExtendsTag(node);
    if (type == STATIC_TAG) return new DjangoStaticTag(node);
    if (type == WITH_TAG) return new DjangoWithTag(node);
    if (type == REGROUP_TAG) return new DjangoRegroupTag(node);
    if (type == LOAD_TAG) return new DjangoLoadTag(node);
    if (type == URL_TAG) return new DjangoUrlTag(node);
    if (type == BLOCK_TAG) return new DjangoBlockTag(node);
    // These two types get the generic declaring tag, which declares its direct named expressions
    // and its "as" name and computes no type.
    if (type == STATIC_PREFIX || type == CYCLE_TAG) return new VariableDeclaringTagBase(node);
    // These types get a plain DjangoTag. DjangoTag does not implement VariableDeclaringTag, so
    // they declare no variables, and its getReference_2 returns null, so they have no reference.
    if (type == TAG || type == IF_TAG || type == FILTER_TAG || type == BLOCKTRANS_TAG || type == END_BLOCK_TAG) return new DjangoTag(node);
    // Both URL view forms share one class; the flag is true for the quoted form and false for the
    // unquoted one.
    if (type == URL_VIEW_IN_QUOTES) return new DjangoUrlViewImpl(node, true);
    if (type == URL_VIEW_NO_QUOTES) return new DjangoUrlViewImpl(node, false);
    if (type == URL_TAG_ARGUMENT) return new DjangoUrlArgument(node);
    if (type == URL_TAG_ARGUMENT_NAME) return new DjangoUrlArgumentName(node);
    if (type == URL_TAG_ARGUMENT_VALUE) return new DjangoUrlArgumentValue(node);
    // Any type not tested above gets the base element, which has only visitor dispatch,
    // declaration processing and the debug string.
    return new DjangoElementImpl(node);
  }

  /** The node of a composite type: a tag is its own PSI. */
  @NotNull
  public static ASTNode createComposite(@NotNull IElementType type) {
    // Only XML_TAG gets the DjangoTagElementImpl node class; every other composite type gets a
    // plain CompositeElement.
    return type == XML_TAG ? new DjangoTagElementImpl() : new CompositeElement(type);
  }
}
