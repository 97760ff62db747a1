// Stand-in for the host's class: environment variables of Python processes.
package com.jetbrains.python.sdk;

import java.io.File;
import java.util.Map;

public class PythonEnvUtil {
  /** Appends the path to PYTHONPATH. */
  public static void addToPythonPath(Map<String, String> env, String path) {
    String old = env.get("PYTHONPATH");
    env.put("PYTHONPATH", old == null || old.isEmpty() ? path : old + File.pathSeparator + path);
  }
}
