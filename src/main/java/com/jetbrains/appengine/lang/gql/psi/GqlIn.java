package com.jetbrains.appengine.lang.gql.psi;

/**
 * PSI of an IN filter; it counts as an equality filter.
 */
public interface GqlIn extends GqlCompare {
    boolean isOneValue();
}
