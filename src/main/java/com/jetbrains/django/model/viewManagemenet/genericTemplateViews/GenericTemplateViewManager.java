/*
 * Supports generic template views by supplying a collector for template names and by working out
 * which variables a template will receive. Only references from URL files are declared as
 * supported. Variables come from the dictionary argument of the nearest enclosing url, render or
 * render_to_response call. Each string key of that dictionary becomes a lookup element typed by
 * its value expression and pointing back at the key.
 */
package com.jetbrains.django.model.viewManagemenet.genericTemplateViews;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.django.DjangoFunctionParams;
import com.jetbrains.django.model.PyTypedLookupElement;
import com.jetbrains.django.model.viewManagemenet.TemplateReferenceCollector;
import com.jetbrains.django.model.viewManagemenet.TemplateReferenceType;
import com.jetbrains.django.model.viewManagemenet.ViewManager;
import com.jetbrains.python.nameResolver.NameResolverTools;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyTypedElement;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.PyEvaluator;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GenericTemplateViewManager implements ViewManager {
  @Override
  @NotNull
  public TemplateReferenceCollector createCollector(@NotNull TypeEvalContext context) {
    return new GenericTemplateReferenceCollector(context);
  }

  @Override
  @NotNull
  public Set<TemplateReferenceType> getSupportedReferenceTypes() {
    // Callers get a single reference kind here, so references of other kinds are not offered to
    // this manager.
    return EnumSet.of(TemplateReferenceType.FROM_URL_FILE);
  }

  @Override
  @NotNull
  public Set<LookupElement> getTemplateVariables(@NotNull NavigatablePsiElement linkToTemplate) {
    // A null dictionary means no matching enclosing call or no dictionary argument, and the result
    // is then an empty set.
    final PyExpression keywords = getDictionaryExpression(linkToTemplate);
    if (keywords == null) return Collections.emptySet();
    final PyEvaluator evaluator = new PyEvaluator();
    // Keys stay unevaluated PSI expressions so that each one can be evaluated to a name below and
    // also used as the navigation target.
    evaluator.setEvaluateKeys(false);
    //it's hack to have right type of values
    evaluator.setEvaluateCollectionItems(false);
    // Anything that does not evaluate to a Map, such as a plain variable holding the dict, yields
    // no variables.
    final Map<PyExpression, PyExpression> valueMap = PyUtil.as(evaluator.evaluate(keywords), Map.class);
    if (valueMap == null) return Collections.emptySet();
    final Set<LookupElement> result = new HashSet<LookupElement>();
    for (Map.Entry<PyExpression, PyExpression> entry : valueMap.entrySet()) {
      // Keys that are not strings are skipped; for {1: x} no variable is produced.
      final String name = PyEvaluator.evaluate(PyUtil.as(entry.getKey(), PyExpression.class), String.class);
      if (name == null) continue;
      final PyTypedElement value = PyUtil.as(entry.getValue(), PyTypedElement.class);
      PyType type = null;
      if (value != null) {
        // The type is taken from a deep code insight context for the value's project, not from a
        // collector's context; values that are not typed elements keep a null type.
        type = TypeEvalContext.deepCodeInsight(value.getProject()).getType(value);
      }
      result.add(new PyTypedLookupElement(name, VARIABLE_ICON, type, PyUtil.as(entry.getKey(), PsiElement.class)));
    }

    return result;
  }

  @Nullable
  private static PyExpression getDictionaryExpression(@NotNull NavigatablePsiElement linkToTemplate) {
    // The first match wins, in this order: url kwargs, then the render dictionary, then the
    // render_to_response dictionary.
    PyCallExpression urlExpression = NameResolverTools.findCallExpParent(linkToTemplate, DjangoFQNamesProvider.URL_FUNCTION);
    if (urlExpression != null) {
      return urlExpression.getArgument(DjangoFunctionParams.AS_VIEW_KWARGS, PyExpression.class);
    }
    urlExpression = NameResolverTools.findCallExpParent(linkToTemplate, DjangoFQNamesProvider.RENDER_FUNCTION);
    if (urlExpression != null) {
      return urlExpression.getArgument(DjangoFunctionParams.RENDER_DICT_PARAM, PyExpression.class);
    }
    urlExpression = NameResolverTools.findCallExpParent(linkToTemplate, DjangoFQNamesProvider.RENDER_TO_RESPONSE_FUNCTION);
    if (urlExpression != null) {
      return urlExpression.getArgument(DjangoFunctionParams.RENDER_TO_RESPONSE_DICT_PARAM, PyExpression.class);
    }

    return null;
  }
}
