/*
 * Collects template references and template variables by running a fixed list of view managers
 * over Python elements. An instance remembers the URL configuration file taken from the model API,
 * when one can be created, and uses it to decide which managers apply to a file.
 * getTemplateReferences lets each manager build a collector, may skip that manager, walks the
 * element with the collector and merges what it found. getTemplateVariables is static and unions
 * every manager's variables for one reference.
 */
package com.jetbrains.django.model.viewManagemenet;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.module.Module;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.django.model.viewManagemenet.defaultViews.DefaultViewManager;
import com.jetbrains.django.model.viewManagemenet.genericObjectViews.GenericObjectViewManager;
import com.jetbrains.django.model.viewManagemenet.genericTemplateViews.GenericTemplateViewManager;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewManagementFacade {
  /**
   * Null when no model API exists; then only the urls.py name suffix marks a file as a URL file.
   */
  @Nullable
  private final PyFile urlConfFile;

  public ViewManagementFacade(final @NotNull Module module) {
    this(DjangoModelApi.create(module));
  }

  public ViewManagementFacade(final @NotNull PyElement element) {
    this(DjangoModelApi.create(element));
  }

  private ViewManagementFacade(final @Nullable DjangoModelApi modelApi) {
    urlConfFile = modelApi != null ? modelApi.getURLConfFile() : null;
  }

  @NotNull
  public MultiMap<String, NavigatablePsiElement> getTemplateReferences(final @NotNull PyElement elementWithTemplateRefs,
                                                                       final @Nullable String specificTemplateRef,
                                                                       @Nullable Class<?> clazz,
                                                                       final @NotNull TypeEvalContext context) {
    final MultiMap<String, NavigatablePsiElement> result = new MultiMap<>();

    for (ViewManager viewManager : viewManagers) {
      // A new collector per manager keeps myReferences limited to that manager's findings before
      // they are merged.
      final TemplateReferenceCollector refCollector = viewManager.createCollector(context);

      if (elementWithTemplateRefs instanceof PyFile) {
        final PyFile pyFile = (PyFile)elementWithTemplateRefs;

        // Either the configured URL conf or any file whose name ends in urls.py counts as a URL
        // file, so api_urls.py matches too.
        boolean isUrlsFile = pyFile.equals(urlConfFile) || pyFile.getName().endsWith("urls.py");

        // True only when the manager supports exactly the URL-file reference type and nothing
        // else.
        final boolean fileViewRegister = viewManager.getSupportedReferenceTypes().equals(EnumSet.of(TemplateReferenceType.FROM_URL_FILE));

        // managers that only work with URL files are skipped for other files
        if (!isUrlsFile && fileViewRegister) {
          continue;
        }
        if (specificTemplateRef != null) {
          if (refCollector.noReferenceFromFileToTemplate(pyFile, specificTemplateRef)) {
            continue; // skip views if there is really no appropriate view in this particular file
          }
        }
      }

      elementWithTemplateRefs.accept(refCollector);

      result.putAllValues(refCollector.myReferences);

      // When a target class is given, the search stops after the first manager that yields an
      // element of that class, and the results of earlier managers are kept.
      if (clazz != null) {
        for (NavigatablePsiElement element : refCollector.myReferences.values()) {
          if (clazz.isInstance(element)) return result;
        }
      }
    }

    return result;
  }

  @NotNull
  public static Set<LookupElement> getTemplateVariables(@NotNull final NavigatablePsiElement templateReference) {
    final Set<LookupElement> result = new HashSet<>();
    for (ViewManager viewManager : viewManagers) {
      result.addAll(viewManager.getTemplateVariables(templateReference));
    }
    return result;
  }

  /**
   * Order matters: with a clazz filter, later managers are skipped once an earlier one finds a
   * match.
   */
  private static final ViewManager[] viewManagers = {
    new GenericObjectViewManager(),
    new DefaultViewManager(),
    new GenericTemplateViewManager()
  };
}
