// Stand-in for the host's interface: the type of a class or of its instances.
package com.jetbrains.python.psi.types;

import com.jetbrains.python.psi.PyClass;

import org.jetbrains.annotations.NotNull;

public interface PyClassType extends PyClassLikeType {
  @NotNull
  PyClass getPyClass();

  /** Whether this is the class itself rather than an instance. */
  boolean isDefinition();
}
