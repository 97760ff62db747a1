// Stand-in for the host's class: registry keys, here read from the Java system properties.
package com.intellij.openapi.util.registry;

import org.jetbrains.annotations.NotNull;

public final class Registry {
  public static int intValue(@NotNull String key, int defaultValue) {
    return Integer.getInteger(key, defaultValue);
  }

  public static boolean is(@NotNull String key, boolean defaultValue) {
    String value = System.getProperty(key);
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }
}
