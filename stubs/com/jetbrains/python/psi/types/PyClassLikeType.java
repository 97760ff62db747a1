// Stand-in for the host's interface: a type that behaves like a class.
package com.jetbrains.python.psi.types;

public interface PyClassLikeType extends PyType {
  boolean isDefinition();

  String getClassQName();
}
