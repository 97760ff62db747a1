package com.jetbrains.django.model.modelApi.templateLoaders;

import com.google.common.base.Preconditions;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.django.model.modelApi.DjangoModelApi;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Django template loader
 */
public abstract class DjangoTemplateLoader {
  @NotNull
  private final String[] loaderNames;

  /**
   * Init loader
   *
   * @param loaderNames names of loaders (or function names), at least one
   */
  protected DjangoTemplateLoader(@NotNull final String... loaderNames) {
    // A loader with no names could never be picked by DjangoTemplateLoaderStrategy, which matches
    // loaders by name.
    Preconditions.checkArgument(loaderNames.length > 0, "Provide at least one name!");
    // Cloned so that changes to the caller's array don't reach the stored names.
    this.loaderNames = loaderNames.clone();
  }


  /**
   * @return names of loaders (or function names)
   */
  @NotNull
  public List<String> getLoaderNames() {
    // Fixed-size list backed by the stored array.
    return Arrays.asList(this.loaderNames);
  }

  /**
   * @param djangoModelApi module info
   * @return folders with templates for current config
   */
  @NotNull
  public abstract List<VirtualFile> getTemplateFolders(@NotNull final DjangoModelApi djangoModelApi);
}
