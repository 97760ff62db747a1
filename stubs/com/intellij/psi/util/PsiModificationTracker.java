// Stand-in for the host's interface: counts PSI changes; the stand-in's trees do not change.
package com.intellij.psi.util;

public interface PsiModificationTracker {
  Object MODIFICATION_COUNT = new Object();
}
