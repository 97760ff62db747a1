// Stand-in for the host's class: the index of Python classes by name; the stand-in has no indexes and finds nothing.
package com.jetbrains.python.psi.stubs;

import com.intellij.openapi.project.Project;
import com.jetbrains.python.psi.PyClass;

import java.util.Collection;
import java.util.Collections;

public class PyClassNameIndex {
  public static Collection<String> allKeys(Project project) {
    return Collections.emptyList();
  }

  public static Collection<PyClass> find(String name, Project project, boolean includeNonProjectItems) {
    return Collections.emptyList();
  }

  public static PyClass findClass(String qualifiedName, Project project) {
    return null;
  }
}
