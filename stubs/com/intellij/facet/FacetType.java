// Stand-in for the host's class: a kind of facet; the registered instance of each class makes its facets.
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import host.Launcher;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FacetType<F extends Facet, C extends FacetConfiguration> {
  private final FacetTypeId<F> myId;
  private final String myStringId;
  private final String myPresentableName;

  /**
   * The underlying facet type is ignored in this stub, while the platform's FacetType keeps it.
   */
  protected FacetType(@NotNull FacetTypeId<F> id, @NotNull String stringId, @NotNull String presentableName,
                      @Nullable FacetTypeId underlyingFacetType) {
    myId = id;
    myStringId = stringId;
    myPresentableName = presentableName;
  }

  /** The instance registered at the facetType extension point. */
  public static <T extends FacetType> T findInstance(Class<T> aClass) {
    for (Object type : Launcher.extensions("com.intellij.facetType")) {
      if (aClass.isInstance(type)) return aClass.cast(type);
    }
    return null;
  }

  @NotNull
  public final FacetTypeId<F> getId() {
    return myId;
  }

  @NotNull
  public final String getStringId() {
    return myStringId;
  }

  @NotNull
  public String getDefaultFacetName() {
    return myPresentableName;
  }

  public abstract C createDefaultConfiguration();

  public abstract F createFacet(@NotNull Module module, String name, @NotNull C configuration, @Nullable Facet underlyingFacet);

  public abstract boolean isSuitableModuleType(ModuleType moduleType);

  @Nullable
  public Icon getIcon() {
    return null;
  }
}
