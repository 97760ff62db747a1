// Stand-in for the host's class: Python environment variables.
package com.jetbrains.python.sdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class PythonEnvUtil {
  /** Puts the paths before those already on PYTHONPATH. */
  public static void addToPythonPath(@NotNull Map<String, String> env, @NotNull Collection<String> values) {
    List<String> paths = new ArrayList<String>(values);
    String old = env.get("PYTHONPATH");
    if (old != null && !old.isEmpty()) paths.add(old);
    env.put("PYTHONPATH", String.join(File.pathSeparator, paths));
  }

  /** Appends the path to PYTHONPATH. */
  public static void addToPythonPath(@NotNull Map<String, String> env, @NotNull String path) {
    addToPythonPath(env, java.util.Collections.singletonList(path));
  }
}
