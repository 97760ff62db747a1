// Stand-in for the host's interface: a parameter of a known function, by position or name.
package com.jetbrains.python;

public interface FunctionParameter {
  /** -1 when the parameter can only be passed by name. */
  int getPosition();

  String getName();
}
