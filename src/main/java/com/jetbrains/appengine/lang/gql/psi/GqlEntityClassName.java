package com.jetbrains.appengine.lang.gql.psi;

/**
 * PSI of the kind named in the FROM clause.
 */
public interface GqlEntityClassName extends GqlElement {
}
