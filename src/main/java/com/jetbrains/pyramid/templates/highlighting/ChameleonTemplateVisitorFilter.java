/*
 * Tells the Python plugin which of its inspections and annotators may run: twelve visitor classes
 * are refused, including the docstring, unresolved-reference, type-checker and argument-list
 * checks. Every other class is allowed. The answer depends only on the visitor class, never on the
 * file passed in.
 */
package com.jetbrains.pyramid.templates.highlighting;

import com.intellij.psi.PsiFile;
import com.jetbrains.python.inspections.PyArgumentListInspection;
import com.jetbrains.python.inspections.PyIncorrectDocstringInspection;
import com.jetbrains.python.inspections.PyMissingOrEmptyDocstringInspection;
import com.jetbrains.python.inspections.PyStatementEffectInspection;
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

public class ChameleonTemplateVisitorFilter implements PythonVisitorFilter {

  @Override
  public boolean isSupported(@NotNull Class visitorClass, @NotNull PsiFile file) {
    // Refused on its own; the result is the same as if it were part of the chain below.
    if (visitorClass == PyArgumentListInspection.class) {
      return false;
    }
    // Classes are compared by identity, so a subclass of a listed visitor is still allowed; to
    // refuse another visitor, add it to this chain.
    return visitorClass != PyIncorrectDocstringInspection.class &&
           visitorClass != PyMissingOrEmptyDocstringInspection.class &&
           visitorClass != PyUnboundLocalVariableInspection.class &&
           visitorClass != PyUnnecessaryBackslashInspection.class &&
           visitorClass != PyUnresolvedReferencesInspection.class &&
           visitorClass != PyTypeCheckerInspection.class &&
           visitorClass != PyStatementEffectInspection.class &&
           visitorClass != DocStringAnnotator.class &&
           visitorClass != ParameterListAnnotator.class &&
           visitorClass != ReturnAnnotator.class &&
           visitorClass != HighlightingAnnotator.class;
  }
}
