/*
 * Mutable value that holds an index's kind, its ordered list of (property, sort order) pairs and
 * an ancestor flag. Equality compares all three and takes list order into account, while the hash
 * uses only the kind, which stays consistent with equals.
 */
package com.jetbrains.appengine.index;

import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Pair;
import com.jetbrains.appengine.lang.gql.psi.SortOrder;

import java.util.ArrayList;
import java.util.List;

public class QueryIndex {
    private String kind;
    private List<Pair<String, SortOrder>> properties = new ArrayList<Pair<String, SortOrder>>();
    private boolean hasAncestor;


    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public List<Pair<String, SortOrder>> getProperties() {
        return properties;
    }

    public void setProperties(List<Pair<String, SortOrder>> properties) {
        // Stores the given list itself, so later addProperty calls append to the caller's list.
        this.properties = properties;
    }

    public boolean isHasAncestor() {
        return hasAncestor;
    }

    public void setHasAncestor(boolean hasAncestor) {
        this.hasAncestor = hasAncestor;
    }

    public void addProperty(String name, boolean ascending) {
        // Appends to the list, so declaration order is kept, and that order takes part in equals.
        properties.add(Pair.create(name, ascending ? SortOrder.ASC : SortOrder.DESC));
    }

    public int hashCode() {
        // Indexes of the same kind share a hash and are told apart only by equals.
        return kind != null ? kind.hashCode() : 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof QueryIndex)) {
            return false;
        }
        QueryIndex that = (QueryIndex) obj;
        return Comparing.equal(kind, that.kind) && Comparing.equal(properties, that.properties) && hasAncestor == that.hasAncestor;
    }
}
