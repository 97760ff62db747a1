// Stand-in for the host's class: Python class lookup and types; the stand-in has no class index, so it finds no class.
package com.jetbrains.python.psi;

import com.intellij.openapi.project.Project;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyClassTypeImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyPsiFacade {
  private static final PyPsiFacade ourInstance = new PyPsiFacade();

  public static PyPsiFacade getInstance(@NotNull Project project) {
    return ourInstance;
  }

  @Nullable
  public PyClass findClass(@NotNull String qualifiedName) {
    return null;
  }

  @NotNull
  public PyClassType createClassType(@NotNull PyClass pyClass, boolean isDefinition) {
    return new PyClassTypeImpl(pyClass, isDefinition);
  }
}
