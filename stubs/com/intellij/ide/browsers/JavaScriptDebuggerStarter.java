// Stand-in for the host's interface: starts a JavaScript debugger on a URL; none is installed here.
package com.intellij.ide.browsers;

import com.intellij.execution.configurations.RunConfiguration;

public interface JavaScriptDebuggerStarter {
  /** Finds a starter for the configuration. */
  final class Util {
    public static boolean start(RunConfiguration configuration, String url) {
      return false;
    }
  }
}
