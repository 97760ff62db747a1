/*
 * Sort direction of one ORDER BY property.
 */
package com.jetbrains.appengine.lang.gql.psi;

public enum SortOrder {
    ASC, DESC
}
