// Stand-in for the host's class: framework settings attached to a module.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Facet<C extends FacetConfiguration> {
  private final C myConfiguration;

  public Facet(@NotNull FacetType facetType, @NotNull Module module, @NotNull String name, @NotNull C configuration, @Nullable Facet underlyingFacet) {
    myConfiguration = configuration;
  }

  @NotNull
  public C getConfiguration() {
    return myConfiguration;
  }
}
