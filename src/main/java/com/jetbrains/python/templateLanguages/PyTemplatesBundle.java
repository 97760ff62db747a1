/*
 * Looks up messages by key from the PyTemplatesBundle resource bundle and formats them with the
 * given parameters. The loaded bundle is held through a soft reference, so the garbage collector
 * may reclaim it, and getBundle then loads it again on the next call.
 */
package com.jetbrains.python.templateLanguages;

import com.intellij.CommonBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class PyTemplatesBundle {

  private static Reference<ResourceBundle> cachedBundle;
  @NonNls private static final String BUNDLE_NAME = "com.jetbrains.python.templateLanguages.PyTemplatesBundle";

  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, @NotNull Object... params) {
    return CommonBundle.message(getBundle(), key, params);
  }

  /**
   * Private constructor: the class is used only through its static methods.
   */
  private PyTemplatesBundle() {}

  private static ResourceBundle getBundle() {
    ResourceBundle bundle = null;
    if (cachedBundle != null) {
      bundle = cachedBundle.get();
    }
    // Covers both the first call and a bundle the soft reference has since lost.
    if (bundle == null) {
      bundle = ResourceBundle.getBundle(BUNDLE_NAME);
      cachedBundle = new SoftReference<ResourceBundle>(bundle);
    }
    return bundle;
  }

}
