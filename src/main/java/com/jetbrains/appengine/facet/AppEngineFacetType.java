/*
 * Registers the App Engine facet type: it makes default configurations and facet instances, limits
 * the facet to Python modules, and supplies the icon. createAppEngineFacet attaches a facet to a
 * module in three steps: it builds a modifiable facet model, adds the new facet to it, then
 * commits inside a write action. getDefaultConfiguration asks the project facet manager for a
 * default configuration of this type.
 */
package com.jetbrains.appengine.facet;

import com.intellij.openapi.project.Project;

import com.intellij.openapi.application.WriteAction;

import com.intellij.openapi.application.Result;

import com.intellij.facet.ProjectFacetManager;

import com.intellij.facet.ModifiableFacetModel;

import com.intellij.facet.FacetManager;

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
        // "Google App Engine" is the name users see. The null underlying type means the facet sits
        // directly on a module rather than under another facet.
        super(AppEngineFacet.ID, "appengine", "Google App Engine", null);
    }

    public static AppEngineFacetType getInstance() {
        // Returns the registered instance rather than constructing one, so callers share the
        // platform's single object.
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
        // Only modules of a Python module type can take this facet.
        return moduleType instanceof PythonModuleTypeBase;
    }

    @Override
    public Icon getIcon() {
        return PythonUltimateIcons.Appengine.AppEngine;
    }

    public static AppEngineFacetConfiguration getDefaultConfiguration(Project project) {
        return ProjectFacetManager.getInstance(project).createDefaultConfiguration(getInstance());
    }

    public static void createAppEngineFacet(Module module, AppEngineFacetConfiguration config) {
        final FacetManager facetManager = FacetManager.getInstance(module);
        final ModifiableFacetModel model = facetManager.createModifiableModel();
        final AppEngineFacetType type = getInstance();
        // The facet is added only to the model, under the type's default name and with no
        // underlying facet; the module does not change until the commit below.
        model.addFacet(facetManager.createFacet(type, type.getDefaultFacetName(), config, null));
        // Committing the facet model changes the project structure, so it runs inside a write action.
        new WriteAction() {
            protected void run(@NotNull Result result) throws Throwable {
                model.commit();
            }
        }.execute();
    }
}
