/*
 * Reads an ORDER BY node as a list of property names, each paired with its sort direction. The
 * list follows source order. Properties with empty names are skipped, and a property without a
 * direction child defaults to ASC.
 */
package com.jetbrains.appengine.lang.gql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.appengine.lang.gql.psi.GqlOrder;
import com.jetbrains.appengine.lang.gql.psi.GqlProperty;
import com.jetbrains.appengine.lang.gql.psi.SortOrder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GqlOrderImpl extends GqlElementImpl implements GqlOrder {

  public GqlOrderImpl(@NotNull final ASTNode astNode) {
    super(astNode);
  }

  @Override
  public List<Pair<String, SortOrder>> getProperties() {
    List<Pair<String, SortOrder>> result = new ArrayList<Pair<String, SortOrder>>();

    GqlProperty[] properties = getPropertyChildren();
    // PsiTreeUtil.getChildrenOfType returns null rather than an empty array when no child matches,
    // so the null check covers an ORDER clause with no properties.
    if (properties != null) {
      for (GqlProperty property : properties) {
        String name = property.getPropertyName();
        if (!StringUtil.isEmpty(name)) {
          result.add(Pair.create(name, findSortOrder(property)));
        }
      }
    }

    return result;
  }

  private static SortOrder findSortOrder(final GqlProperty property) {
    GqlAscDescImpl ascDesc = PsiTreeUtil.getChildOfType(property, GqlAscDescImpl.class);
    return ascDesc != null ? ascDesc.getSortOrder() : SortOrder.ASC;
  }

  private GqlProperty[] getPropertyChildren() {
    return PsiTreeUtil.getChildrenOfType(this, GqlProperty.class);
  }

  @Override
  public String getFirstProperty() {
    // This returns null when the clause has no property children, for example for "ORDER BY"
    // alone.
    GqlProperty[] properties = getPropertyChildren();
    if (properties == null || properties.length <= 0) return null;
    GqlProperty property = properties[0];
    return property != null ? property.getPropertyName() : null;
  }
}
