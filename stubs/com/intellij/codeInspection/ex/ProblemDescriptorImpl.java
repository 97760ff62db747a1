// Stand-in for the host's class: a problem over the elements from start to end.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProblemDescriptorImpl extends ProblemDescriptor {
  private final LocalQuickFix[] myFixes;

  /**
   * Keeps only start element, description and fixes; the platform also keeps end element and
   * range.
   */
  public ProblemDescriptorImpl(@NotNull PsiElement startElement, @NotNull PsiElement endElement, @NotNull String description,
                               LocalQuickFix[] fixes, @NotNull ProblemHighlightType highlightType, boolean isAfterEndOfLine,
                               @Nullable TextRange rangeInElement, boolean onTheFly) {
    super(startElement, description);
    myFixes = fixes;
  }

  public LocalQuickFix[] getFixes() {
    return myFixes;
  }
}
