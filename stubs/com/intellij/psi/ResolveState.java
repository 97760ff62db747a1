// Stand-in for the host's class: what a resolve has seen on its way.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public class ResolveState {
  private static final ResolveState INITIAL = new ResolveState();

  @NotNull
  public static ResolveState initial() {
    return INITIAL;
  }
}
