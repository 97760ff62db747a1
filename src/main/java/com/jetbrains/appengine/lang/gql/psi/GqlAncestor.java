package com.jetbrains.appengine.lang.gql.psi;

/**
 * PSI of an ANCESTOR IS condition.
 */
public interface GqlAncestor extends GqlElement {
}
