/*
 * Lists the Django classes and functions the plug-in matches by fully qualified name, each
 * constant holding one or more names and a flag telling whether they name a class. Constants with
 * two names cover an item that can be reached under either path, so a match on either counts.
 */
package com.jetbrains.django;

import com.jetbrains.python.nameResolver.FQNamesProvider;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Fully qualified names of the Django classes and functions the plug-in recognises.
 */
public enum DjangoFQNamesProvider implements FQNamesProvider {
  RELATION_FOREIGN_KEY(true, "django.db.models.fields.related.ForeignKey"),
  RELATION_ONE_TO_ONE_KEY(true, "django.db.models.fields.related.OneToOneField"),
  RELATION_MANY_TO_MANY_KEY(true, "django.db.models.fields.related.ManyToManyField"),
  MANAGER_CLASS(true, "django.db.models.manager.Manager"),
  MANAGER_FROM_QUERY_SET(false, "django.db.models.manager.BaseManager.from_queryset"),
  SINGLE_OBJECT_MIXIN(true, "django.views.generic.detail.SingleObjectMixin"),
  MULTIPLE_OBJECT_MIXIN(true, "django.views.generic.list.MultipleObjectMixin"),
  /**
   * Holds both mixin names so one check covers a class with either mixin.
   */
  ANY_GENERIC_OBJECT_MIXIN(true, "django.views.generic.detail.SingleObjectMixin", "django.views.generic.list.MultipleObjectMixin"),
  TEMPLATE_AS_VIEW_FUNCTION(false, "django.views.generic.base.TemplateView.as_view"),
  /**
   * Lists both modules of url, so code importing it from either path is matched.
   */
  URL_FUNCTION(false, "django.conf.urls.url", "django.conf.urls.defaults.url"),
  URL_PATTERNS_FUNCTION(false, "django.conf.urls.patterns", "django.conf.urls.defaults.patterns"),
  RENDER_FUNCTION(false, "django.shortcuts.render"),
  RENDER_TO_RESPONSE_FUNCTION(false, "django.shortcuts.render_to_response"),
  QUERY_SET_AS_MANAGER(false, "django.db.models.query.QuerySet.as_manager");

  /**
   * True for class names, false for functions and methods.
   */
  private final boolean isClass;
  @NotNull private final String[] names;

  DjangoFQNamesProvider(boolean isClass, @NotNull String... names) {
    this.isClass = isClass;
    this.names = names;
  }

  @NotNull
  @Override
  public String[] getNames() {
    // Hands out a copy so callers cannot change the constant's shared array.
    return names.clone();
  }

  @Override
  public boolean isClass() {
    return isClass;
  }

  /** The last component of each name ("url" for "django.conf.urls.url"). */
  @NotNull
  public String[] getShortNames() {
    // Drops duplicates, so ANY_GENERIC_OBJECT_MIXIN gives two short names but URL_FUNCTION gives
    // just url; a name without a dot is kept whole because lastIndexOf gives -1 and the substring
    // starts at 0.
    return Arrays.stream(names).map(name -> name.substring(name.lastIndexOf('.') + 1)).distinct().toArray(String[]::new);
  }
}
