/*
 * Marks a module as an App Engine module and carries its AppEngineFacetConfiguration. The static
 * helpers find the facet by ID through the module's FacetManager, starting either from a module or
 * from a PSI element via the module that contains it. getConfig is the shared path: both
 * getSdkFolder and Data.getRuntimeVersion go through it and yield null or empty when the module
 * has no facet. Data reads app.yaml afresh on each call.
 */
package com.jetbrains.appengine.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.jetbrains.appengine.util.AppEngineUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The App Engine facet of a module.
 */
public class AppEngineFacet extends Facet<AppEngineFacetConfiguration> {
    /**
     * Lookup key used by getInstance; AppEngineFacetType registers the facet under this same ID.
     */
    public static final FacetTypeId<AppEngineFacet> ID = new FacetTypeId<AppEngineFacet>("appengine");

    public AppEngineFacet(@NotNull FacetType facetType, @NotNull Module module, @NotNull String name,
                          @NotNull AppEngineFacetConfiguration configuration, @Nullable Facet underlyingFacet) {
        super(facetType, module, name, configuration, underlyingFacet);
    }

    @Nullable
    public static AppEngineFacet getInstance(@NotNull Module module) {
        // Null when the module has no facet of this type; every other helper here builds on this
        // lookup.
        return FacetManager.getInstance(module).getFacetByType(ID);
    }

    public static boolean isPresent(@NotNull Module module) {
        return getInstance(module) != null;
    }

    /**
     * False for an element that belongs to no module, as well as for a module without the facet.
     */
    public static boolean isPresent(@NotNull PsiElement element) {
        final Module module = ModuleUtilCore.findModuleForPsiElement(element);
        return module != null && isPresent(module);
    }

    @Nullable
    public static String getSdkFolder(@NotNull PsiElement element) {
        final Module module = ModuleUtilCore.findModuleForPsiElement(element);
        final AppEngineFacetConfiguration config = module != null ? getConfig(module) : null;
        return config != null ? config.getSdkFolder() : null;
    }

    @NotNull
    public static Data getData(@NotNull Module module) {
        // Each call makes a fresh Data; nothing is cached, so answers follow the current files.
        return new Data(module);
    }

    /**
     * What the module's app.yaml says.
     */
    public static class Data {
        private final Module module;

        private Data(Module module) {
            this.module = module;
        }

        /**
         * The "runtime" of app.yaml in the facet's root; empty when there is none.
         */
        @NotNull
        public String getRuntimeVersion() {
            final AppEngineFacetConfiguration config = getConfig(module);
            // The read goes through AppEngineUtil with the configured project root as the folder;
            // without a facet it is skipped and the result is empty.
            final String runtime = config != null ? AppEngineUtil.getSetting(module.getProject(), config.getProjectRoot(), "runtime") : null;
            return runtime != null ? runtime : "";
        }
    }

    /**
     * Null when the module has no facet; otherwise the live configuration object, not a copy.
     */
    @Nullable
    public static AppEngineFacetConfiguration getConfig(@NotNull Module module) {
        final AppEngineFacet facet = getInstance(module);
        return facet != null ? facet.getConfiguration() : null;
    }
}
