package com.jetbrains.django.model.viewManagemenet;

/**
 * Where a view manager finds references to templates: in URL configuration files or in view files.
 */
public enum TemplateReferenceType {
  FROM_URL_FILE,
  FROM_VIEW_FILE
}
