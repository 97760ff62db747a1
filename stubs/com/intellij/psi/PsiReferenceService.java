// Stand-in for the host's class: finds references.
package com.intellij.psi;

public class PsiReferenceService {
  public static class Hints {
    public static final Hints NO_HINTS = new Hints();
  }
}
