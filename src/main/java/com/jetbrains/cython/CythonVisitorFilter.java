/*
 * Decides which Python inspections and annotators run on a Cython dialect file. A fixed set of
 * Python inspection classes and the parameter-list annotator are turned off, and every other
 * visitor class is allowed. The file argument is never read, so the answer depends only on the
 * visitor class.
 */
package com.jetbrains.cython;

import com.intellij.psi.PsiFile;
import com.jetbrains.python.inspections.PyArgumentListInspection;
import com.jetbrains.python.inspections.PyCallByClassInspection;
import com.jetbrains.python.inspections.PyCallingNonCallableInspection;
import com.jetbrains.python.inspections.PyClassHasNoInitInspection;
import com.jetbrains.python.inspections.PyMethodMayBeStaticInspection;
import com.jetbrains.python.inspections.PyNoneFunctionAssignmentInspection;
import com.jetbrains.python.inspections.PyOldStyleClassesInspection;
import com.jetbrains.python.inspections.PyRedeclarationInspection;
import com.jetbrains.python.inspections.PyShadowingNamesInspection;
import com.jetbrains.python.inspections.PyTypeCheckerInspection;
import com.jetbrains.python.inspections.PyUnboundLocalVariableInspection;
import com.jetbrains.python.inspections.PyUnusedLocalInspection;
import com.jetbrains.python.inspections.PythonVisitorFilter;
import com.jetbrains.python.validation.ParameterListAnnotator;

import org.jetbrains.annotations.NotNull;

public class CythonVisitorFilter implements PythonVisitorFilter {
  @Override
  public boolean isSupported(@NotNull Class visitorClass, @NotNull PsiFile file) {
    // Matching is by exact class identity, so a subclass of a listed inspection is not matched and
    // stays enabled.
    if (visitorClass == PyCallByClassInspection.class ||
        visitorClass == PyCallingNonCallableInspection.class ||
        visitorClass == PyTypeCheckerInspection.class ||
        visitorClass == PyUnboundLocalVariableInspection.class ||
        visitorClass == PyUnusedLocalInspection.class ||
        visitorClass == PyOldStyleClassesInspection.class ||
        visitorClass == PyClassHasNoInitInspection.class ||
        visitorClass == PyArgumentListInspection.class ||
        visitorClass == PyRedeclarationInspection.class ||
        visitorClass == PyShadowingNamesInspection.class ||
        visitorClass == PyMethodMayBeStaticInspection.class ||
        visitorClass == PyNoneFunctionAssignmentInspection.class) {
      return false;
    }
    // Annotators pass through the same check as inspections, and this one is rejected apart from
    // the inspection list.
    if (visitorClass == ParameterListAnnotator.class) {
      return false;
    }
    // Any class not named above, including inspections added later, is supported by default.
    return true;
  }
}
