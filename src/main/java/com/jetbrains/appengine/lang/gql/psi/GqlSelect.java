package com.jetbrains.appengine.lang.gql.psi;

/**
 * PSI of the SELECT clause.
 */
public interface GqlSelect extends GqlElement {
}
