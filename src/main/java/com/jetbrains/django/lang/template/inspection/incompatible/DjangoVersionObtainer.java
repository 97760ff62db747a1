/*
 * Answers whether the project's Django version is at least a given number and caches each answer
 * per number on this instance. A project without a Django module yields null, and that outcome is
 * not cached, so the next call tries again.
 */
package com.jetbrains.django.lang.template.inspection.incompatible;

import com.intellij.openapi.project.Project;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.django.model.modelApi.NoDjangoModuleException;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DjangoVersionObtainer {
  @NotNull
  private final Map<Integer, Boolean> versionCache = new HashMap<>();

  @Nullable
  Boolean getIsDjangoVersionOrMore(int minimalVersion, @NotNull Project project) {
    // A missing key and a stored null both trigger a lookup, but only true or false are ever
    // stored.
    if (versionCache.get(minimalVersion) == null) {
      try {
        final DjangoModelApi djangoModelApi = new DjangoModelApi(project);
        versionCache.put(minimalVersion, djangoModelApi.isDjangoVersionAtLeast(minimalVersion));
      }
      catch (NoDjangoModuleException ignored) {
        // Returning before the `put` keeps the cache free of entries for projects where Django
        // could not be found.
        return null;
      }
    }
    return versionCache.get(minimalVersion);
  }
}
