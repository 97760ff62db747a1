// Stand-in for the host's interface: counts the changes of a project's PSI.
package com.intellij.psi.util;

public interface PsiModificationTracker {
  /** A dependency of cached values: any PSI change. */
  Object MODIFICATION_COUNT = new Object();

  long getOutOfCodeBlockModificationCount();
}
