/*
 * Resolves message keys against the Messages resource bundle and formats them with the given
 * parameters through CommonBundle. The bundle loads on first use and is held by a soft reference;
 * once memory pressure clears it, getBundle loads it again.
 */
package com.jetbrains.appengine.ui;

import com.intellij.CommonBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class AppEngineBundle {
  private static Reference<ResourceBundle> bundleRef;
  private static final String BUNDLE_NAME = "com.jetbrains.appengine.ui.Messages";

  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, @NotNull Object... params) {
    return CommonBundle.message(getBundle(), key, params);
  }

  private AppEngineBundle() {
  }

  private static ResourceBundle getBundle() {
    ResourceBundle bundle = SoftReference.dereference(bundleRef);
    if (bundle == null) {
      bundle = ResourceBundle.getBundle(BUNDLE_NAME);
      bundleRef = new SoftReference<ResourceBundle>(bundle);
    }
    return bundle;
  }
}
