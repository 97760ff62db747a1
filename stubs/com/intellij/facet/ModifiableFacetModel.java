// Stand-in for the host's class: facets to add to a module, added on commit.
package com.intellij.facet;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ModifiableFacetModel {
  private final FacetManager myManager;
  private final List<Facet> myAdded = new ArrayList<Facet>();
  private final List<Facet> myRemoved = new ArrayList<Facet>();

  ModifiableFacetModel(FacetManager manager) {
    myManager = manager;
  }

  public void addFacet(@NotNull Facet facet) {
    myAdded.add(facet);
  }

  public void removeFacet(@NotNull Facet facet) {
    myRemoved.add(facet);
  }

  /**
   * Commit needs no write action and fires no facet events, unlike the platform's.
   */
  public void commit() {
    myManager.myFacets.addAll(myAdded);
    myManager.myFacets.removeAll(myRemoved);
    myAdded.clear();
    myRemoved.clear();
  }
}
