package com.jetbrains.appengine.inspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.appengine.lang.gql.psi.GqlProperty;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;

/**
 * Hands GQL queries and the properties in their WHERE clauses to the two visit methods.
 */
public class GqlQueryVisitor extends PsiElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    if (element instanceof GqlQuery) {
      visitQuery((GqlQuery)element);
    }
    else if (element instanceof GqlProperty && ((GqlProperty)element).inWhere()) {
      visitWhereProperty((GqlProperty)element);
    }
  }

  public void visitQuery(GqlQuery query) {
  }

  public void visitWhereProperty(GqlProperty property) {
  }
}
