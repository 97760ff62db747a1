/*
 * Registers the Django facet kind, which can be attached only to Python modules, and builds its
 * facets and configurations. The single registered instance is reached through getInstance. The
 * static helpers use it to add a facet with its default name to a module, and to get a fresh
 * default configuration for a project.
 */
package com.jetbrains.django.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.facet.ProjectFacetManager;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;
import com.jetbrains.python.PythonModuleTypeBase;

import icons.PythonUltimateIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoFacetType extends FacetType<DjangoFacet, DjangoFacetConfiguration> {
  public static final FacetTypeId<DjangoFacet> ID = new FacetTypeId<DjangoFacet>("django");

  public static DjangoFacetType getInstance() {
    return findInstance(DjangoFacetType.class);
  }

  private DjangoFacetType() {
    super(ID, "django", "Django", null);
  }

  @Override
  public DjangoFacetConfiguration createDefaultConfiguration() {
    return new DjangoFacetConfiguration();
  }

  public DjangoFacet createFacet(@NotNull Module module, String name, @NotNull final DjangoFacetConfiguration config, @Nullable Facet underlyingFacet) {
    // init runs on each new facet before it is handed back.
    final DjangoFacet facet = new DjangoFacet(this, module, name, config, underlyingFacet);
    facet.init();
    return facet;
  }

  @Override
  public boolean isSuitableModuleType(ModuleType moduleType) {
    return moduleType instanceof PythonModuleTypeBase;
  }

  public static void createDjangoFacet(Module module, DjangoFacetConfiguration config) {
    FacetManager facetManager = FacetManager.getInstance(module);
    // Changes go through a modifiable model, so the facet appears in the module only once the
    // model is committed.
    final ModifiableFacetModel model = facetManager.createModifiableModel();
    DjangoFacetType djangoFacetType = DjangoFacetType.getInstance();
    DjangoFacet facet = (DjangoFacet)facetManager.createFacet(djangoFacetType, djangoFacetType.getDefaultFacetName(), config, null);
    model.addFacet(facet);
    // Committing changes the project model, so it runs inside a write action.
    new WriteAction() {
      protected void run(@NotNull Result result) throws Throwable {
        model.commit();
      }
    }.execute();
  }

  public static DjangoFacetConfiguration createDefaultConfiguration(Project project) {
    // The cast relies on the project facet manager creating a configuration of this facet type's
    // class.
    return (DjangoFacetConfiguration)ProjectFacetManager.getInstance(project).createDefaultConfiguration(getInstance());
  }

  @Override
  public Icon getIcon() {
    return PythonUltimateIcons.Django.Django;
  }
}
