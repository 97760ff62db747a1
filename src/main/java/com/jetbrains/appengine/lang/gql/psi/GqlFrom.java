package com.jetbrains.appengine.lang.gql.psi;

/**
 * PSI of the FROM clause.
 */
public interface GqlFrom extends GqlElement {
}
