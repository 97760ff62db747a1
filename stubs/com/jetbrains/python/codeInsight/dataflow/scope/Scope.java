// Stand-in for the host's interface: the names of a scope, from its control flow.
package com.jetbrains.python.codeInsight.dataflow.scope;

public interface Scope {
  boolean isGlobal(String name);
}
