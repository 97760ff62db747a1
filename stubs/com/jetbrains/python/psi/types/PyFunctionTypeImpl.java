// Stand-in for the host's class: the type of a function (the type a name of a function has).
package com.jetbrains.python.psi.types;

import com.jetbrains.python.psi.PyCallable;

import org.jetbrains.annotations.NotNull;

public class PyFunctionTypeImpl extends PyCallableTypeImpl implements PyFunctionType {
  private final PyCallable myCallable;

  public PyFunctionTypeImpl(@NotNull PyCallable callable) {
    super(null, null);
    myCallable = callable;
  }

  @Override
  public PyCallable getCallable() {
    return myCallable;
  }
}
