// Stand-in for the host's class: the change counters of a project's PSI.
package com.intellij.psi.impl;

import com.intellij.psi.util.PsiModificationTracker;

public class PsiModificationTrackerImpl implements PsiModificationTracker {
  private long myModificationCount;
  private long myOutOfCodeBlockModificationCount;

  @Override
  public long getOutOfCodeBlockModificationCount() {
    return myOutOfCodeBlockModificationCount;
  }

  /** A change that is not inside one code block (one function or tag), as a change of structure. */
  public void incOutOfCodeBlockModificationCounter() {
    myModificationCount++;
    myOutOfCodeBlockModificationCount++;
  }
}
