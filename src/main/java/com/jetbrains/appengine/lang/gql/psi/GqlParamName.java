package com.jetbrains.appengine.lang.gql.psi;

/**
 * PSI of the name of a bound parameter, as in :name.
 */
public interface GqlParamName extends GqlElement {
}
