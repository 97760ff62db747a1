/*
 * Read-only view of a whole parsed query: its kind, ancestor filter, conditions, sort orders,
 * ORDER BY clause and bound parameter names.
 */
package com.jetbrains.appengine.lang.gql.psi;

import com.intellij.openapi.util.Pair;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a whole GQL query.
 */
public interface GqlQuery extends GqlElement {
    @Nullable
    String getKind();

    boolean hasAncestor();

    List<GqlCompare> getConditions();

    List<Pair<String, SortOrder>> getOrders();

    @Nullable
    GqlOrder getOrderBy();

    Set<String> getParameterNames();
}
