/*
 * Chooses which template loaders apply to a Django module by matching the loader names configured
 * in its settings against the two known loaders. With no configured names both known loaders are
 * returned, file system loader first; otherwise the result follows the order of the configured
 * names.
 */
package com.jetbrains.django.model.modelApi.templateLoaders;

import com.jetbrains.django.codeInsight.DjangoSettingsPy;
import com.jetbrains.django.model.modelApi.DjangoModelApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists all known template loaders and finds right ones for given module
 */
public final class DjangoTemplateLoaderStrategy {
  private static final DjangoTemplateLoader[] loaders = {DjangoFileSystemTemplateLoader.INSTANCE, DjangoAppTemplateLoader.INSTANCE,};
  /**
   * The defaults are the very same array as the known loaders, so adding a loader to the first
   * list also makes it a default.
   */
  private static final DjangoTemplateLoader[] defaultLoaders = loaders;

  private DjangoTemplateLoaderStrategy() {
  }

  /**
   * @param djangoModelApi module
   * @return list of templated loaders used by module
   * @see DjangoTemplateLoader
   */
  @NotNull
  public static List<DjangoTemplateLoader> getLoaders(@NotNull final DjangoModelApi djangoModelApi) {
    final List<String> configuredLoaderNames = DjangoSettingsPy.getTemplateLoaders(djangoModelApi.getDjangoModule());


    if (configuredLoaderNames.isEmpty()) {
      return Arrays.asList(defaultLoaders);
    }

    final List<DjangoTemplateLoader> res = new ArrayList<>();

    // Names that match no known loader are skipped, so unrecognised settings can give an empty
    // list, and a name configured twice adds its loader twice.
    for (final String configuredLoaderName : configuredLoaderNames) {
      for (final DjangoTemplateLoader loader : loaders) {
        // Matching is exact string equality against any of a loader's names, with no trimming or
        // case folding.
        if (loader.getLoaderNames().contains(configuredLoaderName)) {
          res.add(loader);
        }
      }
    }


    return res;
  }
}
