package com.jetbrains.django.lang.template.inspection;

import com.intellij.codeInspection.ProblemDescriptor;

import java.util.List;

/**
 * A visitor of a template inspection: it collects problems while it walks, and the rest in
 * postprocess, after the walk.
 */
public interface DjangoInspectionVisitor {
  void postprocess();

  List<ProblemDescriptor> getProblems();
}
