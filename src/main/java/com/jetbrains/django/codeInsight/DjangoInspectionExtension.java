/*
 * Adjusts Python inspections for Django projects. It hides the unused-parameter warning for a
 * leading `request` parameter in views.py and the missing-docstring warning for a Meta class
 * nested in a Django model. It reports that functions referenced from urls.py take a `request`
 * parameter, and allows protected access for references that DjangoModel.META claims as its own.
 * Each hook returns its default, false or null, unless every one of its own checks holds.
 */
package com.jetbrains.django.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.model.DjangoMeta;
import com.jetbrains.django.model.DjangoModel;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.python.inspections.PyInspectionExtension;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyDocStringOwner;
import com.jetbrains.python.psi.PyNamedParameter;
import com.jetbrains.python.psi.PyParameterList;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Extensions to IDE code inspections.
 */
public class DjangoInspectionExtension extends PyInspectionExtension {
  @Override
  public boolean ignoreUnused(PsiElement element) {
    if (!(element instanceof PyNamedParameter)) {
      return false;
    }
    if (!DjangoFacet.isPresent(element)) {
      return false;
    }
    PsiFile file = element.getContainingFile();
    // The match is on the exact file name, so an unused `request` in user_views.py is still
    // reported.
    if (!"views.py".equals(file.getName())) {
      return false;
    }
    // only the first parameter of the function
    PyParameterList parent = PsiTreeUtil.getParentOfType(element, PyParameterList.class);
    // Only the first parameter qualifies: in def index(request, slug), an unused `request` is
    // ignored but an unused `slug` is still reported.
    if (parent == null || parent.getParameters()[0] != element) {
      return false;
    }
    return "request".equals(((PyNamedParameter)element).getName());
  }

  @Override
  public boolean ignoreMissingDocstring(PyDocStringOwner owner) {
    if (owner instanceof PyClass) {
      // The owner's enclosing class must be a Django model descendant and the owner must be a Meta
      // class, so a Meta nested in a plain class still needs a docstring.
      PyClass parentClass = PsiTreeUtil.getParentOfType(owner, PyClass.class);
      if (DjangoModel.isDjangoModelDescendant(parentClass, null) && DjangoMeta.isMetaClass(((PyClass)owner))) {
        return true;
      }
    }
    return false;
  }

  @Override
  public List<String> getFunctionParametersFromUsage(PsiElement usage) {
    final PsiFile psiFile = usage.getContainingFile();
    if (psiFile == null || !"urls.py".equals(psiFile.getName())) {
      return null;
    }
    if (!DjangoFacet.isPresent(psiFile)) {
      return null;
    }
    // Functions referenced from urls.py are treated as taking exactly one parameter, named
    // request.
    return Collections.singletonList("request");
  }

  @Override
  public boolean ignoreProtectedSymbol(@NotNull PyReferenceExpression expression, @NotNull TypeEvalContext context) {
    final DjangoModelApi api = DjangoModelApi.create(expression);
    if (api == null) return false;
    // The version check against 8 must pass before the META reference test runs; otherwise the
    // protected-access warning stays.
    if (!api.isDjangoVersionAtLeast(8)) {
      return false;
    }

    return DjangoModel.META.isReferenceToMe(expression.getReference());
  }
}
