/*
 * Tells the Python plugin which of its inspections and annotators to leave out for Mako files.
 * isSupported compares the visitor's class against a fixed set of fourteen inspection and
 * annotator classes. It returns false for each of them and true for every other class, whatever
 * file is passed.
 */
package com.jetbrains.mako.highlighting;

import com.intellij.psi.PsiFile;
import com.jetbrains.python.inspections.PyArgumentListInspection;
import com.jetbrains.python.inspections.PyIncorrectDocstringInspection;
import com.jetbrains.python.inspections.PyMissingOrEmptyDocstringInspection;
import com.jetbrains.python.inspections.PyShadowingNamesInspection;
import com.jetbrains.python.inspections.PyStatementEffectInspection;
import com.jetbrains.python.inspections.PyTupleAssignmentBalanceInspection;
import com.jetbrains.python.inspections.PyTypeCheckerInspection;
import com.jetbrains.python.inspections.PyUnboundLocalVariableInspection;
import com.jetbrains.python.inspections.PyUnnecessaryBackslashInspection;
import com.jetbrains.python.inspections.PythonVisitorFilter;
import com.jetbrains.python.inspections.unresolvedReference.PyUnresolvedReferencesInspection;
import com.jetbrains.python.validation.DocStringAnnotator;
import com.jetbrains.python.validation.HighlightingAnnotator;
import com.jetbrains.python.validation.ParameterListAnnotator;
import com.jetbrains.python.validation.ReturnAnnotator;

import org.jetbrains.annotations.NotNull;

public class MakoVisitorFilter implements PythonVisitorFilter {
  @Override
  public boolean isSupported(@NotNull Class visitorClass, @NotNull PsiFile file) {
    if (visitorClass == PyArgumentListInspection.class) return false;
    if (visitorClass == PyShadowingNamesInspection.class) return false;
    if (visitorClass == PyStatementEffectInspection.class) return false;
    if (visitorClass == PyTypeCheckerInspection.class) return false;
    // Unresolved-reference checks are among those left out, so names in Python code inside a Mako
    // file aren't reported here.
    if (visitorClass == PyUnresolvedReferencesInspection.class) return false;
    if (visitorClass == PyUnboundLocalVariableInspection.class) return false;
    if (visitorClass == PyUnnecessaryBackslashInspection.class) return false;
    if (visitorClass == DocStringAnnotator.class) return false;
    if (visitorClass == PyIncorrectDocstringInspection.class) return false;
    if (visitorClass == PyMissingOrEmptyDocstringInspection.class) return false;
    // HighlightingAnnotator is rejected along with the inspections.
    if (visitorClass == HighlightingAnnotator.class) return false;
    if (visitorClass == PyTupleAssignmentBalanceInspection.class) return false;
    if (visitorClass == ParameterListAnnotator.class) return false;
    if (visitorClass == ReturnAnnotator.class) return false;
    // Any visitor not listed above, including a new Python inspection, runs on Mako files.
    return true;
  }
}
