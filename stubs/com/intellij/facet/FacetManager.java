// Stand-in for the host's class: the facets of a module; none is configured in the stand-in.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FacetManager {
  private static final FacetManager ourInstance = new FacetManager();

  @NotNull
  public static FacetManager getInstance(@NotNull Module module) {
    return ourInstance;
  }

  @Nullable
  public <F extends Facet> F getFacetByType(@NotNull FacetTypeId<F> typeId) {
    return null;
  }
}
