// Stand-in for the host's class: framework settings attached to a module.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Facet<C extends FacetConfiguration> {
  private final FacetType myType;
  private final String myName;
  private final C myConfiguration;

  /**
   * Module and underlying facet are dropped here; the platform's Facet keeps both.
   */
  public Facet(@NotNull FacetType facetType, @NotNull Module module, @NotNull String name, @NotNull C configuration, @Nullable Facet underlyingFacet) {
    myType = facetType;
    myName = name;
    myConfiguration = configuration;
  }

  @NotNull
  public FacetTypeId getTypeId() {
    return myType.getId();
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public C getConfiguration() {
    return myConfiguration;
  }

  public void initFacet() {
  }

  /** Called once the facet is made. */
  public void init() {
    initFacet();
  }
}
