/*
 * Flags the `as` expression inside a Django template tag as an error when the version flag passed
 * in is false, and reports nothing when the flag is true or the tag has no such expression.
 */
package com.jetbrains.django.lang.template.inspection.incompatible;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoAsExpressionImpl;
import com.jetbrains.django.lang.template.tags.DjangoTag;
import com.jetbrains.django.ui.DjangoBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DjangoNowAsCompatibilityInfo extends DjangoCompatibilityInfo<DjangoTag> {
  public DjangoNowAsCompatibilityInfo() {
    // Hands 8 and the tag class to the base class, which keys how this check is applied.
    super(8, DjangoTag.class);
  }

  @Nullable
  @Override
  ProblemDescriptor processVersion(boolean myVersionIsHigherOrEqual, @NotNull DjangoTag tag, @NotNull InspectionManager inspectionManager) {
    if (myVersionIsHigherOrEqual) {
      return null;
    }
    // Only a direct child is searched, so an `as` expression nested deeper inside the tag is not
    // found and no problem is reported.
    final DjangoAsExpressionImpl asTag = PsiTreeUtil.getChildOfType(tag, DjangoAsExpressionImpl.class);
    if (asTag == null) {
      return null;
    }
    // The descriptor is placed on the `as` expression itself rather than the whole tag and offers
    // no quick fixes.
    return inspectionManager.createProblemDescriptor(asTag, DjangoBundle.message("inspection.incompatible.now_as"), true, LocalQuickFix.EMPTY_ARRAY, ProblemHighlightType.ERROR);
  }
}
