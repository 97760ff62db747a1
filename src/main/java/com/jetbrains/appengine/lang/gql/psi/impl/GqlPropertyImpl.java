/*
 * Wraps a property name in a GQL query and gives it a reference for resolution. It also tells
 * callers whether the property sits in the WHERE clause.
 */
package com.jetbrains.appengine.lang.gql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.jetbrains.appengine.lang.gql.parsing.GqlTokenTypes;
import com.jetbrains.appengine.lang.gql.psi.GqlOrder;
import com.jetbrains.appengine.lang.gql.psi.GqlProperty;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import com.jetbrains.appengine.lang.gql.psi.GqlWhere;
import com.jetbrains.appengine.lang.gql.ref.GqlPropertyReference;

import org.jetbrains.annotations.NotNull;

public class GqlPropertyImpl extends GqlElementImpl implements GqlProperty {

  public GqlPropertyImpl(@NotNull final ASTNode astNode) {
    super(astNode);
  }

  @Override
  public PsiReference createReference() {
    return new GqlPropertyReference(this);
  }

  @Override
  public boolean inWhere() {
    PsiElement parent = getParent();
    // The walk stops at the first WHERE, ORDER or query ancestor, so it stays within one query.
    // Ending at ORDER or the query yields false, as for a property in "ORDER BY a".
    while (parent != null && !(parent instanceof GqlWhere) && !(parent instanceof GqlOrder) && !(parent instanceof GqlQuery)) {
      parent = parent.getParent();
    }
    return parent instanceof GqlWhere;
  }

  @Override
  public String getPropertyName() {
    ASTNode node = getNode().findChildByType(GqlTokenTypes.ID);
    // An ORDER BY property holds its ID token plus any direction element, so taking the ID token
    // gives "a" rather than "a DESC". The whole element text is used only when there is no ID
    // child.
    return node != null ? node.getText() : getText();
  }
}
