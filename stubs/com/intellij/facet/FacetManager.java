// Stand-in for the host's class: the facets of a module, added through its modifiable model.
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class FacetManager {
  private static final Key<FacetManager> KEY = Key.create("FacetManager");
  private final Module myModule;
  final List<Facet> myFacets = new ArrayList<Facet>();

  private FacetManager(Module module) {
    myModule = module;
  }

  @NotNull
  public static FacetManager getInstance(@NotNull Module module) {
    FacetManager manager = module.getUserData(KEY);
    if (manager == null) {
      manager = new FacetManager(module);
      module.putUserData(KEY, manager);
    }
    return manager;
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public <F extends Facet> F getFacetByType(@NotNull FacetTypeId<F> typeId) {
    for (Facet facet : myFacets) {
      if (facet.getTypeId() == typeId) return (F)facet;
    }
    return null;
  }

  @NotNull
  public Facet[] getAllFacets() {
    return myFacets.toArray(new Facet[0]);
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public <F extends Facet, C extends FacetConfiguration> F createFacet(@NotNull FacetType<F, C> type, @NotNull String name,
                                                                      @NotNull C configuration, @Nullable Facet underlying) {
    F facet = type.createFacet(myModule, name, configuration, underlying);
    facet.init();
    return facet;
  }

  @NotNull
  public ModifiableFacetModel createModifiableModel() {
    return new ModifiableFacetModel(this);
  }
}
