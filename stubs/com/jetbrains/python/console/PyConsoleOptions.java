// Stand-in for the host's class: Python console options.
package com.jetbrains.python.console;

public class PyConsoleOptions {
  /** Settings of one console: which roots go on its Python path. */
  public static class PyConsoleSettings {
    public boolean myAddContentRoots = true;
    public boolean myAddSourceRoots = true;

    public boolean shouldAddContentRoots() {
      return myAddContentRoots;
    }

    public boolean shouldAddSourceRoots() {
      return myAddSourceRoots;
    }
  }
}
