// Stand-in for the host's class: finds the subclasses of a class; the stand-in has no class index, so none.
package com.jetbrains.python.psi.search;

import org.jetbrains.annotations.NotNull;

import com.intellij.util.Query;
import com.jetbrains.python.psi.PyClass;

public class PyClassInheritorsSearch {
  public static Query<PyClass> search(PyClass superClass, boolean checkDeepInheritance) {
    return consumer -> true;
  }
}
