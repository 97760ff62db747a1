/*
 * Base visitor for inspections run by DjangoLocalInspectionTool. Subclasses override the visit
 * methods and, during the recursive walk, append ProblemDescriptors built with myManager to
 * myProblems. They may override postprocess to add problems that need the whole walk first.
 */
package com.jetbrains.django.lang.template.inspection;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.django.lang.template.DjangoTemplateRecursiveVisitor;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A recursive template visitor that collects its problems in myProblems.
 */
public class DjangoInspectionVisitorAdapter extends DjangoTemplateRecursiveVisitor implements DjangoInspectionVisitor {
  protected final InspectionManager myManager;
  protected final List<ProblemDescriptor> myProblems = new ArrayList<ProblemDescriptor>();

  public DjangoInspectionVisitorAdapter(@NotNull InspectionManager manager) {
    myManager = manager;
  }

  @Override
  public void postprocess() {
  }

  @Override
  public List<ProblemDescriptor> getProblems() {
    // Returns the field itself rather than a copy, so the caller sees every problem added up to
    // that point.
    return myProblems;
  }
}
