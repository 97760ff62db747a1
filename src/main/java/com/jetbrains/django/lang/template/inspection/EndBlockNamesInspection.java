/*
 * Reports endblock tags whose written block name differs from the name of the block they close.
 * For each endblock tag name, the visitor finds the enclosing tag element and its block-name
 * child, then asks that name's reference for the candidate opening block name to compare against.
 */
package com.jetbrains.django.lang.template.inspection;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoBlockNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagNameImpl;
import com.jetbrains.django.ref.DjangoBlockNameReference;
import com.jetbrains.django.ui.DjangoBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class EndBlockNamesInspection extends LocalInspectionTool {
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
    //noinspection DialogTitleCapitalization
    return DjangoBundle.message("inspection.end-block-name.display-name");
  }

  @NotNull
  @Override
  public String getShortName() {
    return "EndBlockNamesInspection";
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new Visitor(holder);
  }

  private static class Visitor extends DjangoProblemHolderVisitor {

    public Visitor(ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitDjangoTagName(DjangoTagNameImpl element) {
      // Only endblock tags are checked. All other tag names pass through untouched.
      if ("endblock".equals(element.getTagName())) {
        // The block name lives in the enclosing tag element, not under the tag-name element
        // itself.
        DjangoTagElementImpl tagElement = PsiTreeUtil.getParentOfType(element, DjangoTagElementImpl.class);
        DjangoBlockNameImpl blockNameExpr = PsiTreeUtil.findChildOfType(tagElement, DjangoBlockNameImpl.class);
        // An endblock written without a name has no block-name element, so it is not reported.
        if (blockNameExpr != null) {
          DjangoBlockNameReference reference = blockNameExpr.getReference();
          if (reference != null) {
            final String actualBeginBlockName = reference.getOpenBlockCandidateName();
            // When no opening-block candidate is found the result is null and nothing is reported.
            // Only a known, differing name raises the problem.
            if (actualBeginBlockName != null && !actualBeginBlockName.equals(blockNameExpr.getName())) {
              // The problem is placed on the block-name element rather than on the whole tag.
              registerProblem(blockNameExpr, "End block name doesn't match.");
            }
          }
        }
      }
    }
  }
}
