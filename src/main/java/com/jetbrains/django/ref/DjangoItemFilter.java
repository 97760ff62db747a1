/*
 * An immutable set of three flags that tells Django lookup code which kinds of target to resolve.
 * Shared constants cover the usual combinations.
 */
package com.jetbrains.django.ref;

/**
 * Used in Django code to decide what to search for.
 */
public class DjangoItemFilter {

  /**
   * All three flags are fixed in the constructor and have no setters.
   */
  private final boolean resolveFiles;
  private final boolean resolveClasses;
  private final boolean resolveFunctions;

  public DjangoItemFilter(boolean resolveFiles, boolean resolveClasses, boolean resolveFunctions) {
    this.resolveFiles = resolveFiles;
    this.resolveClasses = resolveClasses;
    this.resolveFunctions = resolveFunctions;
  }

  public boolean shouldResolveFiles() {
    return resolveFiles;
  }

  public boolean shouldResolveClasses() {
    return resolveClasses;
  }

  public boolean shouldResolveFunctions() {
    return resolveFunctions;
  }

  // Common filter constants
  public static final DjangoItemFilter PACKAGES = new DjangoItemFilter(false, false, false);
  /**
   * PACKAGES turns all three flags off. Every other constant turns on files, plus classes,
   * functions or both.
   */
  public static final DjangoItemFilter FILES = new DjangoItemFilter(true, false, false);
  public static final DjangoItemFilter FUNCTIONS = new DjangoItemFilter(true, false, true);
  public static final DjangoItemFilter CLASSES = new DjangoItemFilter(true, true, false);
  public static final DjangoItemFilter CLASSES_AND_FUNCTIONS = new DjangoItemFilter(true, true, true);

}
