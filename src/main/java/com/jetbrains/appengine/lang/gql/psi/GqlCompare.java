package com.jetbrains.appengine.lang.gql.psi;

/**
 * PSI of a filter comparing a property with a value.
 */
public interface GqlCompare extends GqlElement {
    String getProperty();

    boolean isEqual();
}
