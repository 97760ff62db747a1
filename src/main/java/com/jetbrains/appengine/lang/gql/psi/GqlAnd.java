package com.jetbrains.appengine.lang.gql.psi;

/**
 * PSI of an AND of two conditions.
 */
public interface GqlAnd extends GqlElement {
}
