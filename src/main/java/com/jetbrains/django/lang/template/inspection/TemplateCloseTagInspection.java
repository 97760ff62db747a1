/*
 * Reports unbalanced Django block tags in a template as errors. The inherited close-tag handling
 * visitor calls the handle methods as it matches opening, middle and closing tag names. Each
 * mismatch becomes a ProblemDescriptor in a list owned by this visitor. After the visit,
 * postprocess adds one error for every tag name still listed as opened, and getProblems hands the
 * collected list to the caller.
 */
package com.jetbrains.django.lang.template.inspection;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.DjangoTemplateCloseTagHandlingVisitor;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.ui.DjangoBundle;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"UnusedDeclaration"})
public class TemplateCloseTagInspection extends DjangoLocalInspectionTool {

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
    return DjangoBundle.message("inspection.close.tag.name");
  }

  @NotNull
  @Override
  public String getShortName() {
    return "DjangoCloseTagInspection";
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @Override
  protected PsiElementVisitor createInspectionVisitor(InspectionManager manager) {
    // Each call makes a new visitor with its own empty problem list.
    return new DjangoTagVisitor(manager);
  }

  private static class DjangoTagVisitor extends DjangoTemplateCloseTagHandlingVisitor implements DjangoInspectionVisitor {
    private final List<ProblemDescriptor> problems = new ArrayList<ProblemDescriptor>();
    private final InspectionManager manager;

    private DjangoTagVisitor(InspectionManager manager) {
      this.manager = manager;
    }

    /**
     * A matched pair is valid, so nothing is reported.
     */
    @Override
    protected void handleTagClosed(@NotNull DjangoTagName openTag, @NotNull DjangoTagName closeTag) {
    }

    @Override
    protected void handleCloseTagWithoutOpened(@NotNull DjangoTagName closeTag) {
      reportCloseTagWithoutOpened(closeTag);
    }

    @Override
    protected void handleMiddleWithoutOpened(@NotNull DjangoTagName middleTag) {
      reportMiddleTagWithoutOpened(middleTag);
    }

    @Override
    protected void handleOpenedTagWithoutClosed(@NotNull DjangoTagName openedTag) {
      reportOpenedTagWithoutClosed(openedTag);
    }

    @NotNull
    private static PsiElement getProblemElement(@NotNull DjangoTagName tagName) {
      final PsiElement tagElement =
        PsiTreeUtil.getParentOfType(tagName, DjangoTagElementImpl.class);
      return tagElement != null ? tagElement : tagName;
    }

    private void reportOpenedTagWithoutClosed(DjangoTagName tagName) {
      addProblem(
        tagName,
        DjangoBundle.message("inspection.error.open-tag-without-closed", tagName.getTagName())
      );
    }

    private void reportMiddleTagWithoutOpened(DjangoTagName tagName) {
      addProblem(
        tagName,
        DjangoBundle.message("inspection.error.middle-tag-without-opened", tagName.getTagName())
      );
    }

    private void reportCloseTagWithoutOpened(DjangoTagName tagName) {
      addProblem(
        tagName,
        DjangoBundle.message("inspection.error.no-opened-tag")
      );
    }

    private void addProblem(DjangoTagName tagName, String problemDescription) {
      // The range is relative to the element, so 0 to its text length covers all of it; with
      // GENERIC_ERROR and no quick fixes, the problem always shows as a plain error.
      final ProblemDescriptor problemDescriptor = manager.createProblemDescriptor(
        getProblemElement(tagName),
        new TextRange(0, getProblemElement(tagName).getTextLength()),
        problemDescription,
        ProblemHighlightType.GENERIC_ERROR,
        false,
        new LocalQuickFix[0]
      );
      problems.add(problemDescriptor);
    }

    @Override
    public void postprocess() {
      reportUnclosedTags();
    }

    private void reportUnclosedTags() {
      // Each name still in getOpenedTags here gets the no-closing-tag message, which is separate
      // from the open-without-closed message sent through handleOpenedTagWithoutClosed.
      for (DjangoTagName tagName : getOpenedTags()) {
        addProblem(tagName, DjangoBundle.message("inspection.error.no-closing-tag"));
      }
    }

    /**
     * Returns the live list, so problems added later also show in it.
     */
    public List<ProblemDescriptor> getProblems() {
      return problems;
    }
  }
}
