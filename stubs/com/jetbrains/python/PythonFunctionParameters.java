// Stand-in for the host's enum: parameters of functions of Python's standard library.
package com.jetbrains.python;

public enum PythonFunctionParameters implements FunctionParameter {
  /** os.environ.setdefault(key, failobj) */
  ENV_SET_DEFAULT_KEY(0, "key"),
  ENV_SET_DEFAULT_FAILOBJ(1, "failobj");

  private final int myPosition;
  private final String myName;

  PythonFunctionParameters(int position, String name) {
    myPosition = position;
    myName = name;
  }

  @Override
  public int getPosition() {
    return myPosition;
  }

  @Override
  public String getName() {
    return myName;
  }
}
