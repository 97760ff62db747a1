package com.jetbrains.appengine.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.jetbrains.python.PythonModuleTypeBase;

import icons.PythonUltimateIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Facet type with the id "appengine"; a module file names it so.
 */
public class AppEngineFacetType extends FacetType<AppEngineFacet, AppEngineFacetConfiguration> {
  public AppEngineFacetType() {
    super(AppEngineFacet.ID, "appengine", "Google App Engine", null);
  }

  public static AppEngineFacetType getInstance() {
    return findInstance(AppEngineFacetType.class);
  }

  @Override
  public AppEngineFacetConfiguration createDefaultConfiguration() {
    return new AppEngineFacetConfiguration();
  }

  @Override
  public AppEngineFacet createFacet(@NotNull Module module, String name, @NotNull AppEngineFacetConfiguration configuration, @Nullable Facet underlyingFacet) {
    return new AppEngineFacet(this, module, name, configuration, underlyingFacet);
  }

  @Override
  public boolean isSuitableModuleType(ModuleType moduleType) {
    return moduleType instanceof PythonModuleTypeBase;
  }

  @Override
  public Icon getIcon() {
    return PythonUltimateIcons.Appengine.AppEngine;
  }
}
