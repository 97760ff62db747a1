// Stand-in for the host's class: reads messages from resource bundles.
package com.intellij;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class CommonBundle {
  /** The bundle's text for the key, with the parameters filled in when there are any. */
  @NotNull
  public static String message(@NotNull ResourceBundle bundle, @NotNull String key, @NotNull Object... params) {
    String value = bundle.getString(key);
    return params.length > 0 ? MessageFormat.format(value, params) : value;
  }
}
