// Stand-in for the host's interface: a library: named roots.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;

public interface Library {
  String getName();

  ModifiableModel getModifiableModel();

  /** The library's roots, edited in place. */
  interface ModifiableModel {
    String[] getUrls(OrderRootType rootType);

    void addRoot(String url, OrderRootType rootType);

    default void commit() {
    }

    default void dispose() {
    }
  }
}
