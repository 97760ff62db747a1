/*
 * Marks every Django filter name in a template whose reference is missing or resolves to nothing.
 * The visitor walks the whole tree recursively and records one ProblemDescriptor per such name. It
 * returns them through getProblems, and postprocess has nothing left to do because all checks
 * happen during the walk.
 */
package com.jetbrains.django.lang.template.inspection;

import com.google.common.collect.Lists;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.jetbrains.django.lang.template.psi.DjangoFilterName;
import com.jetbrains.django.ui.DjangoBundle;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"UnusedDeclaration"})
public class UnresolvedFilterInspection extends DjangoLocalInspectionTool {
  @Nls
  @NotNull
  @Override
  public String getGroupDisplayName() {
    return DjangoBundle.message("django");
  }

  @Nls
  @NotNull
  @Override
  public String getDisplayName() {
    return DjangoBundle.message("inspection.unresolved-filter.display-name");
  }

  @NotNull
  @Override
  public String getShortName() {
    return "DjangoUnresolvedFilterInspection";
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @Override
  protected PsiElementVisitor createInspectionVisitor(InspectionManager manager) {
    return new DjangoTagVisitor(manager);
  }

  private static class DjangoTagVisitor extends PsiRecursiveElementVisitor implements DjangoInspectionVisitor {
    private final List<ProblemDescriptor> problems = Lists.newArrayList();
    private final InspectionManager manager;

    private DjangoTagVisitor(InspectionManager manager) {
      this.manager = manager;
    }

    @Override
    public void visitElement(PsiElement element) {
      if (element instanceof DjangoFilterName) {
        DjangoFilterName djangoFilterName = (DjangoFilterName)element;
        // A filter name with no reference at all is treated the same as one whose target cannot be
        // found; the message quotes the name's own text.
        if (djangoFilterName.getReference_2() == null || djangoFilterName.getReference_2().resolve() == null) {
          addProblem(element, DjangoBundle.message("inspection.unresolved-filter.error-msg", djangoFilterName.getText()));
        }
      }
      // Recursion runs after the check, so filter names nested inside a flagged element are still
      // visited.
      super.visitElement(element);
    }

    private void addProblem(PsiElement element, String problemDescription) {
      // The range spans the whole element, and GENERIC_ERROR_OR_WARNING lets the severity set for
      // this inspection decide how it is shown.
      final ProblemDescriptor problemDescriptor = manager.createProblemDescriptor(
        element,
        new TextRange(0, element.getTextLength()),
        problemDescription,
        ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
        false,
        new LocalQuickFix[0]
      );
      problems.add(problemDescriptor);
    }

    public void postprocess() {
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<ProblemDescriptor> getProblems() {
      return problems;
    }
  }
}
