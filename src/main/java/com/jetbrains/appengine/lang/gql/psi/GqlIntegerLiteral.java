package com.jetbrains.appengine.lang.gql.psi;

/**
 * PSI of an integer literal.
 */
public interface GqlIntegerLiteral extends GqlElement {
}
