/*
 * Looks up and formats Django messages from one resource bundle. The bundle is loaded lazily and
 * held through a soft reference, so its memory can be reclaimed and the bundle reloaded on the
 * next lookup.
 */
package com.jetbrains.django.ui;

import com.intellij.CommonBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Static access to the Django message bundle.
 */
public class DjangoBundle {
  private static Reference<ResourceBundle> bundleRef;
  private static final String BUNDLE_NAME = "com.jetbrains.django.ui.Django";

  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, @NotNull Object... params) {
    return CommonBundle.message(getBundle(), key, params);
  }

  private DjangoBundle() {
  }

  private static ResourceBundle getBundle() {
    // Dereferencing gives null both before the first load and after the collector has cleared the
    // reference, and both cases reload the bundle.
    ResourceBundle bundle = SoftReference.dereference(bundleRef);
    if (bundle == null) {
      bundle = ResourceBundle.getBundle(BUNDLE_NAME);
      bundleRef = new SoftReference<ResourceBundle>(bundle);
    }
    return bundle;
  }
}
