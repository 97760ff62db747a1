// Stand-in for the host's interface: the type of a class or of its instances.
package com.jetbrains.python.psi.types;

import com.intellij.openapi.util.UserDataHolder;

import org.jetbrains.annotations.Nullable;
import com.intellij.openapi.util.Key;
import com.jetbrains.python.psi.PyClass;

import org.jetbrains.annotations.NotNull;

public interface PyClassType extends PyClassLikeType {
  @NotNull
  PyClass getPyClass();

  /** Whether this is the class itself rather than an instance. */
  boolean isDefinition();

  /** The value the type carries under the key, or null. */
  @Nullable
  default <T> T getUserData(@NotNull Key<T> key) {
    return null;
  }


  /** The instance type of the class. */
  @NotNull
  PyClassType toInstance();
}
