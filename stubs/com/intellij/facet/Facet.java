// Stand-in for the host's class: framework settings attached to a module.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Facet<C extends FacetConfiguration> {
  private final FacetType myFacetType;
  private final Module myModule;
  private final String myName;
  private final C myConfiguration;

  public Facet(@NotNull FacetType facetType, @NotNull Module module, @NotNull String name, @NotNull C configuration, @Nullable Facet underlyingFacet) {
    myFacetType = facetType;
    myModule = module;
    myName = name;
    myConfiguration = configuration;
  }

  @NotNull
  public C getConfiguration() {
    return myConfiguration;
  }

  @NotNull
  public FacetTypeId getTypeId() {
    return myFacetType.getId();
  }

  @NotNull
  public Module getModule() {
    return myModule;
  }

  @NotNull
  public String getName() {
    return myName;
  }
}
