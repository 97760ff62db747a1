/*
 * Reports tags whose form the project's Django version does not accept. The visitor reads the name
 * child of each tag and picks the rule for that name from INFOS. It adds that rule's problem, if
 * there is one, to the visitor's list. Tags without a name child or without a rule are skipped,
 * and the walk then continues past every tag.
 */
package com.jetbrains.django.lang.template.inspection.incompatible;

import com.google.common.collect.ImmutableMap;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.inspection.DjangoInspectionVisitorAdapter;
import com.jetbrains.django.lang.template.inspection.DjangoLocalInspectionTool;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.tags.DjangoTag;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Tags written in a form that the project's Django version does not take: {% now ... as %} before
 * 1.8, and the quoting of the view name in {% url %} around 1.5.
 */
public class DjangoCompatibilityInspection extends DjangoLocalInspectionTool {
  /**
   * Keyed by tag name. Only now and url have rules, so no other tag ever reaches a version lookup.
   */
  private static final Map<String, DjangoCompatibilityInfo<?>> INFOS =
    ImmutableMap.<String, DjangoCompatibilityInfo<?>>of("now", new DjangoNowAsCompatibilityInfo(), "url", new DjangoUrlParamCompatibilityInfo());

  @NotNull
  @Override
  public String getDisplayName() {
    return "Django version compatibility";
  }

  @NotNull
  @Override
  public String getShortName() {
    return "DjangoCompatibility";
  }

  @Override
  protected PsiElementVisitor createInspectionVisitor(InspectionManager manager) {
    // One obtainer for the whole walk, shared by every tag check in this file.
    final DjangoVersionObtainer versions = new DjangoVersionObtainer();
    return new DjangoInspectionVisitorAdapter(manager) {
      @Override
      public void visitTag(@NotNull DjangoTag tag) {
        DjangoTagName name = PsiTreeUtil.getChildOfType(tag, DjangoTagName.class);
        DjangoCompatibilityInfo<?> info = name != null ? INFOS.get(name.getTagName()) : null;
        ProblemDescriptor problem = info != null ? info.check(tag, versions, myManager) : null;
        if (problem != null) myProblems.add(problem);
        // Hands the tag back to the recursive visitor so the walk goes on below it, whether or not
        // a problem was found.
        super.visitTag(tag);
      }
    };
  }
}
