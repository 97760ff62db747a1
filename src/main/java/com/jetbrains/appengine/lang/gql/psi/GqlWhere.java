package com.jetbrains.appengine.lang.gql.psi;

/**
 * PSI of the WHERE clause.
 */
public interface GqlWhere extends GqlElement {
}
