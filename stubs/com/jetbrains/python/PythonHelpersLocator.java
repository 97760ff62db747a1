// Stand-in for the host's class: where the Python helper scripts are (stubs/helpers, or the python.helpers property).
package com.jetbrains.python;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class PythonHelpersLocator {
  @NotNull
  public static File getHelpersRoot() {
    return new File(System.getProperty("python.helpers", "stubs/helpers")).getAbsoluteFile();
  }

  @NotNull
  public static String getHelperPath(@NotNull String name) {
    return new File(getHelpersRoot(), name).getPath();
  }
}
