package com.jetbrains.appengine.lang.gql.psi;

/**
 * PSI of a bound parameter, :1 or :name.
 */
public interface GqlBinding extends GqlElement {
    String getParameterName();
}
