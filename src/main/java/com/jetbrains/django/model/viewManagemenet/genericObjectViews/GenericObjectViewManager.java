/*
 * Plugs Django generic object views into the template-reference machinery. It provides a collector
 * that maps view classes to their default template paths, declares support only for references
 * from view files, and supplies completion variables for a template linked from a view.
 * `getTemplateVariables` walks up from the link to the nearest class deriving from a generic
 * object mixin and reads its model and `context_object_name` through
 * `GenericObjectTemplateClassInfo`. It then offers single-object variables, list variables or
 * both, depending on which mixins the class inherits.
 */
package com.jetbrains.django.model.viewManagemenet.genericObjectViews;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.django.model.PyTypedLookupElement;
import com.jetbrains.django.model.viewManagemenet.TemplateReferenceCollector;
import com.jetbrains.django.model.viewManagemenet.TemplateReferenceType;
import com.jetbrains.django.model.viewManagemenet.ViewManager;
import com.jetbrains.python.nameResolver.NameResolverTools;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.StringLiteralExpression;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyCollectionType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeParser;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GenericObjectViewManager implements ViewManager {
  /**
   * Holds no state, so one instance serves every call.
   */
  private static final MyGenericObjectViewCondition genericViewCondition = new MyGenericObjectViewCondition();

  @Override
  @NotNull
  public TemplateReferenceCollector createCollector(@NotNull TypeEvalContext context) {
    return new GenericObjectTemplateReferenceCollector();
  }

  @Override
  @NotNull
  public Set<TemplateReferenceType> getSupportedReferenceTypes() {
    return EnumSet.of(TemplateReferenceType.FROM_VIEW_FILE);
  }


  @Override
  @NotNull
  public Set<LookupElement> getTemplateVariables(@NotNull NavigatablePsiElement linkToTemplate) {
    // `findFirstParent` tests the element itself and then its parents, stopping at the first class
    // the condition accepts.
    final PyClass genericViewClass = PyUtil.as(PsiTreeUtil.findFirstParent(linkToTemplate, genericViewCondition), PyClass.class);
    if (genericViewClass == null) {
      return Collections.emptySet();
    }
    final GenericObjectTemplateClassInfo classInfo = new GenericObjectTemplateClassInfo(genericViewClass);
    final PyClass modelClass = classInfo.getModelClass();
    final StringLiteralExpression contextObjectName = classInfo.getContextObjectName();

    final Set<LookupElement> result = new HashSet<LookupElement>();
    final List<PyClass> ancestors = genericViewClass.getAncestorClasses(TypeEvalContext.deepCodeInsight(linkToTemplate.getProject()));
    // Both types stay null without a model class; the variables are then still offered, only
    // untyped.
    PyClassType elementType = null;
    PyCollectionType listOfElementsType = null;
    if (modelClass != null) {
      final String modelName = modelClass.getName();
      if (modelName != null) {
        // Type names are resolved in the scope of the model class. `list of Book` gives a
        // collection type whose elements are `Book`, and it serves every list variable below.
        elementType = PyUtil.as(PyTypeParser.getTypeByName(modelClass, modelName), PyClassType.class);
        listOfElementsType = PyUtil.as(PyTypeParser.getTypeByName(modelClass, "list of "+modelName), PyCollectionType.class);
      }
    }
    // This is the lowercased name used for variable names, whereas the raw class name above is
    // used only to resolve types.
    final String modelName = classInfo.getModelName();
    // For a single-object view with `model = Book` and no `context_object_name`, this offers
    // `object` and `book`, both typed as `Book`.
    if (NameResolverTools.isElementWithName(ancestors, DjangoFQNamesProvider.SINGLE_OBJECT_MIXIN)) {
      addVariable(result, "object", elementType, null);
      if (contextObjectName != null) {
        // Passing the literal ties the lookup element to the string that declares the variable
        // name.
        addVariable(result, contextObjectName.getStringValue(), elementType, contextObjectName);
      } else if (modelName != null) {
        addVariable(result, modelName, elementType, null);
      }
    }
    // A class may inherit both mixins, in which case both groups are added to the same result set.
    if (NameResolverTools.isElementWithName(ancestors, DjangoFQNamesProvider.MULTIPLE_OBJECT_MIXIN)) {
      addVariable(result, "object_list", listOfElementsType, null);
      // If a paginator or `bool` type fails to resolve, `addVariable` falls back to an untyped
      // entry rather than dropping the variable.
      addVariable(result, "is_paginated", PyTypeParser.getTypeByName(modelClass, "bool"), null);
      addVariable(result, "paginator", PyTypeParser.getTypeByName(modelClass, "django.core.paginator.Paginator"), null);
      addVariable(result, "page_obj", PyTypeParser.getTypeByName(modelClass, "django.core.paginator.Page"), null);
      if (contextObjectName != null) {
        addVariable(result, contextObjectName.getStringValue() , listOfElementsType, contextObjectName);
      } else if (modelName != null) {
        // With `model = Book` and no `context_object_name` this gives `book_list`.
        addVariable(result, modelName + "_list", listOfElementsType, null);
      }
    }
    return result;
  }

  private static class MyGenericObjectViewCondition implements Condition<PsiElement> {
    @Override
    public boolean value(PsiElement psiElement) {
      // Non-class elements never match, so the upward search passes through functions and other
      // nodes until it reaches a qualifying class.
      if (psiElement instanceof PyClass) {
        final PyClass pyClass = (PyClass) psiElement;
        return NameResolverTools.isElementWithName(pyClass.getAncestorClasses(TypeEvalContext.deepCodeInsight(psiElement.getProject())),
                                                   DjangoFQNamesProvider.ANY_GENERIC_OBJECT_MIXIN);
      }
      return false;
    }
  }

  /**
   * A known type produces a typed lookup element. Otherwise a plain element with the same icon is
   * built, keyed on the original PSI element when one is given so the entry stays linked to its
   * declaration.
   */
  private static void addVariable(@NotNull Collection<LookupElement> context, @NotNull String paramName, @Nullable PyType paramType, @Nullable PsiElement originalElement) {
    if (paramType != null) {
      context.add(new PyTypedLookupElement(paramName, VARIABLE_ICON, paramType, originalElement));
    } else {
      final LookupElementBuilder builder = originalElement != null
                                           ? LookupElementBuilder.create(originalElement, paramName)
                                           : LookupElementBuilder.create(paramName);
      context.add(builder.withIcon(VARIABLE_ICON));
    }
  }
}
