/*
 * Shared string constants for the Pyramid support: Python names and qualified class names it
 * recognizes, and the file and folder names (setup.py, development.ini, views.py, templates,
 * static) it looks up in projects.
 */
package com.jetbrains.pyramid;

public class PyramidNames {
  public static final String REQUEST = "request";
  public static final String REQUEST_FULL = "pyramid.request.Request";
  public static final String REGISTRY_FULL = "pyramid.registry.Registry";
  public static final String STATIC = "static";
  public static final String TEMPLATES = "templates";
  public static final String PYRAMID = "pyramid";
  public static final String SETUP_PY = "setup.py";
  public static final String DEVELOPMENT_INI = "development.ini";
  public static final String VIEWS_DOT_PY = "views.py";
  public static final String VIEW_CONFIG = "view_config";
  public static final String VIEW = "view";
}
