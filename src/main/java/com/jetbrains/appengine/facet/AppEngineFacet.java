package com.jetbrains.appengine.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The App Engine facet of a module.
 */
public class AppEngineFacet extends Facet<AppEngineFacetConfiguration> {
  public static final FacetTypeId<AppEngineFacet> ID = new FacetTypeId<AppEngineFacet>("appengine");

  public AppEngineFacet(@NotNull FacetType facetType, @NotNull Module module, @NotNull String name,
                        @NotNull AppEngineFacetConfiguration configuration, @Nullable Facet underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
  }

  @Nullable
  public static AppEngineFacet getInstance(@NotNull Module module) {
    return FacetManager.getInstance(module).getFacetByType(ID);
  }

  public static boolean isPresent(@NotNull Module module) {
    return getInstance(module) != null;
  }

  @Nullable
  public static AppEngineFacetConfiguration getConfig(@NotNull Module module) {
    final AppEngineFacet facet = getInstance(module);
    return facet != null ? facet.getConfiguration() : null;
  }
}
