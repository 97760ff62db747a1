// Stand-in for the host's class: control-flow data per scope; the stand-in builds no control flow, so no
// name is known to be global.
package com.jetbrains.python.codeInsight.controlflow;

import com.jetbrains.python.codeInsight.dataflow.scope.Scope;

import org.jetbrains.annotations.NotNull;

public class ControlFlowCache {
  @NotNull
  public static Scope getScope(@NotNull ScopeOwner owner) {
    return name -> false;
  }

  /** Forgets what was computed for the scope (nothing is kept here). */
  public static void clear(@NotNull ScopeOwner owner) {
  }
}
