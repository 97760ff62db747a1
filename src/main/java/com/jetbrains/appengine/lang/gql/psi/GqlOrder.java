package com.jetbrains.appengine.lang.gql.psi;

import com.intellij.openapi.util.Pair;

import java.util.List;

/**
 * PSI of the ORDER BY clause.
 */
public interface GqlOrder extends GqlElement {
    List<Pair<String, SortOrder>> getProperties();

    String getFirstProperty();
}
