/*
 * Reports load tag parts that cannot be resolved. The adapter base class supplies the inspection
 * manager and the problem list. visitLoadTag checks each reference of the tag and adds a problem
 * for each one that resolves to nothing. Library references and loaded-name references get
 * separate messages, and both highlight the reference's member node.
 */
package com.jetbrains.django.lang.template.inspection;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.jetbrains.django.lang.template.ref.DjangoLoadTagsReference;
import com.jetbrains.django.lang.template.ref.DjangoLoadedNameReference;
import com.jetbrains.django.lang.template.tags.DjangoLoadTag;
import com.jetbrains.django.ui.DjangoBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"UnusedDeclaration"})
public class UnresolvedLoadReferenceInspection extends DjangoLocalInspectionTool {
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
    return DjangoBundle.message("inspection.unresolved-load.display-name");
  }

  @NotNull
  @Override
  public String getShortName() {
    return "DjangoUnresolvedLoadInspection";
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @Override
  protected PsiElementVisitor createInspectionVisitor(InspectionManager manager) {
    return new DjangoTagVisitor(manager);
  }

  private static class DjangoTagVisitor extends DjangoInspectionVisitorAdapter {
    private DjangoTagVisitor(InspectionManager manager) {
      super(manager);
    }

    @Override
    public void visitLoadTag(DjangoLoadTag loadTag) {
      // References of any other class are ignored, even when unresolved.
      for (PsiReference psiReference : loadTag.getReferences()) {
        if (psiReference instanceof DjangoLoadTagsReference && psiReference.resolve() == null) {
          final ASTNode memberNode = ((DjangoLoadTagsReference)psiReference).getMemberNode();
          // Without a member node there is nothing to highlight, so the unresolved reference goes
          // unreported.
          if (memberNode != null) {
            addProblem(
              memberNode.getPsi(),
              DjangoBundle.message("inspection.unresolved-load.error-msg", memberNode.getPsi().getText())
            );
          }
        } else if (psiReference instanceof DjangoLoadedNameReference && psiReference.resolve() == null) {
          // Same check for a loaded name, with its own message key; the quoted text is again the
          // member node's text.
          final ASTNode memberNode = ((DjangoLoadedNameReference)psiReference).getMemberNode();
          if (memberNode != null) {
            addProblem(
              memberNode.getPsi(),
              DjangoBundle.message("inspection.unresolved-name.error-msg", memberNode.getPsi().getText())
            );
          }
        }
      }
    }

    private void addProblem(PsiElement element, String problemDescription) {
      // The range spans the whole member element, and GENERIC_ERROR_OR_WARNING lets the
      // inspection's configured severity decide how it is shown.
      final ProblemDescriptor problemDescriptor = myManager.createProblemDescriptor(
        element,
        new TextRange(0, element.getTextLength()),
        problemDescription,
        ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
        false,
        new LocalQuickFix[0]
      );
      // Goes into the list inherited from the adapter, which holds every problem this visitor
      // finds.
      myProblems.add(problemDescriptor);
    }
  }
}
