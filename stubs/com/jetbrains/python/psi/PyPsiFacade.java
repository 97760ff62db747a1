// Stand-in for the host's class: Python class lookup and types.
package com.jetbrains.python.psi;

import com.intellij.openapi.project.Project;
import com.jetbrains.python.psi.stubs.PyClassNameIndex;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyClassTypeImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyPsiFacade {
  private final Project myProject;

  private PyPsiFacade(@NotNull Project project) {
    myProject = project;
  }

  public static PyPsiFacade getInstance(@NotNull Project project) {
    return new PyPsiFacade(project);
  }

  /** The class of the qualified name, as the class-name index finds it. */
  @Nullable
  public PyClass findClass(@NotNull String qualifiedName) {
    return PyClassNameIndex.findClass(qualifiedName, myProject);
  }

  @NotNull
  public PyClassType createClassType(@NotNull PyClass pyClass, boolean isDefinition) {
    return new PyClassTypeImpl(pyClass, isDefinition);
  }
}
