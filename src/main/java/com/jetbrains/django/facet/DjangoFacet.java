package com.jetbrains.django.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Django facet of a module: marks it as a Django project and holds its settings.
 */
public class DjangoFacet extends Facet<DjangoFacetConfiguration> {
  public DjangoFacet(@NotNull FacetType facetType, @NotNull Module module, @NotNull String name,
                     @NotNull DjangoFacetConfiguration configuration, @Nullable Facet underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
  }

  @Nullable
  public static DjangoFacet getInstance(@NotNull Module module) {
    return FacetManager.getInstance(module).getFacetByType(DjangoFacetType.ID);
  }

  public static boolean isPresent(@Nullable Module module) {
    return module != null && getInstance(module) != null;
  }

  /** Whether the module holding the element has the facet. */
  public static boolean isPresent(@NotNull PsiElement element) {
    return isPresent(ModuleUtilCore.findModuleForPsiElement(element));
  }

  /** Whether any module of the project has the facet. */
  public static boolean isInProject(@NotNull Project project) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (isPresent(module)) return true;
    }
    return false;
  }

  /** Whether any module of the element's project has the facet. */
  public static boolean isInProject(@NotNull PsiElement element) {
    return isInProject(element.getProject());
  }
}
