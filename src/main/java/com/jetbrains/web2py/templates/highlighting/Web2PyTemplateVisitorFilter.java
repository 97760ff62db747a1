/*
 * Decides which Python inspections and annotators may run on web2py template files. It returns
 * false for a fixed set of visitor classes and true for any other. The decision depends only on
 * the visitor class; the file argument is not read.
 */
package com.jetbrains.web2py.templates.highlighting;

import com.intellij.psi.PsiFile;
import com.jetbrains.python.inspections.PyArgumentListInspection;
import com.jetbrains.python.inspections.PyIncorrectDocstringInspection;
import com.jetbrains.python.inspections.PyMissingOrEmptyDocstringInspection;
import com.jetbrains.python.inspections.PyStatementEffectInspection;
import com.jetbrains.python.inspections.PyTypeCheckerInspection;
import com.jetbrains.python.inspections.PyUnboundLocalVariableInspection;
import com.jetbrains.python.inspections.PyUnnecessaryBackslashInspection;
import com.jetbrains.python.inspections.PyUnusedLocalInspection;
import com.jetbrains.python.inspections.PythonVisitorFilter;
import com.jetbrains.python.inspections.unresolvedReference.PyUnresolvedReferencesInspection;
import com.jetbrains.python.validation.DocStringAnnotator;
import com.jetbrains.python.validation.HighlightingAnnotator;
import com.jetbrains.python.validation.ParameterListAnnotator;
import com.jetbrains.python.validation.ReturnAnnotator;

import org.jetbrains.annotations.NotNull;

public class Web2PyTemplateVisitorFilter implements PythonVisitorFilter{
    @Override
    public boolean isSupported(@NotNull final Class visitorClass, @NotNull final PsiFile file) {
        // Classes are compared by identity, so a subclass of a listed visitor is still allowed.
        if (visitorClass == PyArgumentListInspection.class) return false;
        // Eight more Python inspections are turned off here, on top of the argument-list one
        // above.
        if (visitorClass == PyIncorrectDocstringInspection.class || visitorClass == PyMissingOrEmptyDocstringInspection.class
                || visitorClass == PyUnboundLocalVariableInspection.class || visitorClass == PyUnnecessaryBackslashInspection.class
                || visitorClass == PyUnresolvedReferencesInspection.class || visitorClass == PyTypeCheckerInspection.class
                || visitorClass == PyUnusedLocalInspection.class || visitorClass == PyStatementEffectInspection.class) return false;
        // Four Python annotators are suppressed as well, so their annotations do not appear in
        // templates.
        if (visitorClass == DocStringAnnotator.class || visitorClass == ParameterListAnnotator.class
                || visitorClass == ReturnAnnotator.class || visitorClass == HighlightingAnnotator.class) return false;
        // Every other visitor class runs as usual.
        return true;
    }
}
