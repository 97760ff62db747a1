// Stand-in for the host's class: searches a class's subclasses; the stand-in has no class index, so finds none.
package com.jetbrains.python.psi.search;

import com.intellij.util.Query;
import com.jetbrains.python.psi.PyClass;

import org.jetbrains.annotations.NotNull;

public class PyClassInheritorsSearch {
  @NotNull
  public static Query<PyClass> search(@NotNull PyClass superClass, boolean checkDeepInheritance) {
    return consumer -> true;
  }
}
