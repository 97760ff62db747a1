// Stand-in for the host's class: finds the subclasses of a class among the project's classes and those on the
// interpreter's path whose bases name it; with deep inheritance, their subclasses too.
package com.jetbrains.python.psi.search;

import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Query;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.stubs.PyClassNameIndex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PyClassInheritorsSearch {
  public static Query<PyClass> search(PyClass superClass, boolean checkDeepInheritance) {
    return consumer -> {
      Set<PyClass> found = new LinkedHashSet<>();
      Deque<PyClass> bases = new ArrayDeque<>();
      bases.add(superClass);
      while (!bases.isEmpty()) {
        PyClass base = bases.poll();
        List<PyClass> candidates = PyClassNameIndex.projectClasses(base.getProject());
        for (PyFile file : PyClassNameIndex.getLibraryFiles(base.getProject(), base.getName(), true)) {
          candidates.addAll(PsiTreeUtil.findChildrenOfType(file, PyClass.class));
        }
        for (PyClass candidate : candidates) {
          if (candidate == superClass || !isDirectSubclass(candidate, base) || !found.add(candidate)) continue;
          if (!consumer.process(candidate)) return false;
          if (checkDeepInheritance) bases.add(candidate);
        }
      }
      return true;
    };
  }

  private static boolean isDirectSubclass(PyClass candidate, PyClass base) {
    for (PyExpression superClass : candidate.getSuperClassExpressions()) {
      if (superClass.getReference() != null && superClass.getReference().resolve() == base) return true;
    }
    return false;
  }
}
