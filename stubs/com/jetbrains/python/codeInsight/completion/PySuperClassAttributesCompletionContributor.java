// Stand-in for the host's class: completes the attributes of superclasses in a class body.
package com.jetbrains.python.codeInsight.completion;

import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyTargetExpression;

import java.util.ArrayList;
import java.util.List;

public class PySuperClassAttributesCompletionContributor {
  /** The class attributes of the class's ancestors. */
  public static List<PyTargetExpression> getSuperClassAttributes(PyClass pyClass) {
    List<PyTargetExpression> result = new ArrayList<>();
    for (PyClass ancestor : pyClass.getAncestorClasses(null)) result.addAll(ancestor.getClassAttributes());
    return result;
  }
}
