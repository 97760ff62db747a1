/*
 * Decides whether a Python string literal counts as a Django template context parameter, and names
 * that kind of literal. A literal in a Python file qualifies in one of two ways: rename support
 * already marks it as a template parameter, or some template's evaluated context points back at
 * that exact PSI element.
 */
package com.jetbrains.django.extension;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;
import com.jetbrains.django.model.DjangoTemplateManager;
import com.jetbrains.django.model.TemplateParametersEvaluator;
import com.jetbrains.django.refactoring.RenameDjangoParameterProcessor;
import com.jetbrains.django.ui.DjangoBundle;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.PythonFileType;
import com.jetbrains.python.magicLiteral.PyMagicLiteralExtensionPoint;
import com.jetbrains.python.psi.StringLiteralExpression;

import org.jetbrains.annotations.NotNull;

public class PyDjangoContextParamMagicLiteralExtensionPoint implements PyMagicLiteralExtensionPoint {

  @Override
  public boolean isMagicLiteral(@NotNull StringLiteralExpression element) {
    // Non-Python files are rejected before any project lookup.
    if (!element.getContainingFile().getFileType().equals(PythonFileType.INSTANCE)) {
      return false;
    }
    if (RenameDjangoParameterProcessor.isDjangoTemplateParameter(element)) return true;
    // Without a Django module there are no templates to scan, so the answer is false.
    Module djangoModule = DjangoUtil.getDjangoModule(element.getProject());
    if (djangoModule == null) return false;
    // The literal is magic if any template's context refers to it
    for (PsiFile template : DjangoTemplateManager.getInstance(djangoModule).getAllTemplates()) {
      for (LookupElement templateContextItem : TemplateParametersEvaluator.getTemplateContext(template)) {
        // Matching compares PSI elements, not string text, so an identical string elsewhere does
        // not count.
        if (element.equals(templateContextItem.getPsiElement())) {
          return true;
        }
      }
    }
    return false;
  }

  @NotNull
  @Override
  public String getLiteralType() {
    return DjangoBundle.message("magic_literals.django_template_context_param");
  }
}
