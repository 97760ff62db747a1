/*
 * Static predicates that decide whether a Python call or string literal is a place where Django
 * code names a template, plus a merge of template context gathered from extension providers. Most
 * call checks resolve the callee with no implicit resolution and compare its bare name or its
 * shortest importable qualified name against fixed strings. The string checks walk up the PSI tree
 * to the enclosing dict, function, class, tuple or call and test where the literal sits there.
 */
package com.jetbrains.django.model;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.django.DjangoFunctionParams;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.nameResolver.NameResolverTools;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyCallable;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyDecorator;
import com.jetbrains.python.psi.PyDecoratorList;
import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyKeyValueExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTupleExpression;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.QualifiedNameFinder;
import com.jetbrains.python.templateLanguages.TemplateContextProvider;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TemplateParametersEvaluator {
  /**
   * Callable names that count as loading or rendering a template; only the bare name is compared,
   * so a function of that name in any module matches.
   */
  private static final Set<String> templateMethodNames = Sets.newHashSet("get_template", "load_template", "load_template_source",
                                                                         "find_template", "find_template_source", "render_to_string");

  private TemplateParametersEvaluator() {
  }

  public static boolean isRenderDecorator(@NotNull PyCallExpression call) {
    String name = call.getName();
    // A decorator whose name contains render anywhere matches, such as @render_to, while a plain
    // render(...) call fails because it is not a decorator.
    if (name == null) {
      return false;
    } else if (name.contains("render") && call instanceof PyDecorator)
      return true;

    return false;
  }

  @NotNull
  public static Collection<LookupElement> getTemplateContext(final PsiFile file) {
    final Map<String, LookupElement> lookupStringMap = Maps.newHashMap();

    for (TemplateContextProvider templateContextProvider : Extensions.getExtensions(TemplateContextProvider.EP_NAME)) {
      final Collection<LookupElement> templateContext = templateContextProvider.getTemplateContext(file);
      if (templateContext != null) {
        // Entries are keyed by lookup string, so when two providers supply the same string the one
        // iterated later replaces the earlier; a provider returning null is skipped.
        for (LookupElement lookupElement : templateContext)
          lookupStringMap.put(lookupElement.getLookupString(), lookupElement);
      }
    }
    return lookupStringMap.values();
  }

  @Nullable
  public static String getCallableName(@NotNull PyCallExpression call) {
    PyCallable pyCallable = call.resolveCalleeFunction(PyResolveContext.noImplicits());
    // Null when the callee cannot be resolved, which every predicate below treats as no match.
    return pyCallable != null ? pyCallable.getName() : null;
  }

  @Nullable
  public static String getFullCallableName(@NotNull PyCallExpression call) {
    PyCallable pyCallable = call.resolveCalleeFunction(PyResolveContext.noImplicits());
    if (pyCallable != null) {
      String callableName = pyCallable.getName();
      final PsiFile pyCalleeFile = pyCallable.getContainingFile();
      // Without a backing virtual file no import path can be computed, so only the bare name is
      // returned.
      if (pyCalleeFile == null || pyCalleeFile.getVirtualFile() == null) return callableName;
      String qName = QualifiedNameFinder.findShortestImportableName(pyCallable, pyCalleeFile.getVirtualFile());
      // For example, a function render in a module importable as django.shortcuts yields
      // django.shortcuts.render, the exact string isShortcutsRender compares against.
      return qName + "." + callableName;
    }
    return null;
  }

  @Nullable
  private static String getCalleeName(@NotNull PyCallExpression call) {
    PyExpression callee = call.getCallee();
    if (callee == null) return null;
    // Unlike getCallableName this is the name written at the call site, not the resolved one.
    return callee.getName();
  }


  public static boolean isTemplateResponse(PyCallExpression call) {
    final String calleeName = getCallableName(call);
    final String calleeSourceName = getCalleeName(call);
    // The resolved callable must be __init__, as when a class is called, and the written name must
    // be one of the two response classes; TemplateResponse(request, 'a.html') meets both.
    if ("__init__".equals(calleeName) &&
            ("TemplateResponse".equals(calleeSourceName) ||
                    "SimpleTemplateResponse".equals(calleeSourceName))) {
      return true;
    }

    return false;
  }

  public static boolean isInclusionTag(PyCallExpression call) {
    String name = getFullCallableName(call);
    if ("django.template.base.inclusion_tag".equals(name)) {
      return true;
    }
    return false;
  }

  public static boolean isDirectMethod(PyCallExpression call) {
    return "direct_to_template".equals(getCallableName(call));
  }


  public static boolean isShortcutsRender(PyCallExpression call) {
    final String calleeFullName = getFullCallableName(call);
    if ("django.shortcuts.render".equals(calleeFullName)) {
      return true;
    }
    return false;
  }

  public static boolean isGetTemplateMethod(PyCallExpression call) {
    String name = getCallableName(call);
    return templateMethodNames.contains(name);
  }

  public static boolean isRenderMethod(PyCallExpression call) {
    return "render_to_response".equals(getCallableName(call));
  }

  public static boolean isMakoTemplateCall(@NotNull PyCallExpression call) {
    final PyExpression callee = call.getCallee();
    // The callee text must be exactly Template, so a qualified call such as
    // mako.template.Template(...) does not match.
    if (callee != null && "Template".equals(callee.getText())) {
      if ("__init__".equals(getCallableName(call))) {
        return true;
      }
    }
    return false;
  }

  public static boolean isTemplateValueInPatternsCall(PyStringLiteralExpression psiElement) {
    final PyCallExpression patternsCall = DjangoPsiUtil.getPatternCall(psiElement);
    // The enclosing patterns call only gates the check; the key test itself runs on the nearest
    // enclosing dict.
    if (patternsCall == null) return false;
    return isTemplateDictValue(psiElement, "template", "template_name");
  }

  public static boolean isTemplateValueInRenderDecorated(PyStringLiteralExpression psiElement) {
    PyFunction function = PsiTreeUtil.getParentOfType(psiElement, PyFunction.class);
    if (function == null) return false;
    final PyDecoratorList decoratorList = function.getDecoratorList();
    if (decoratorList != null) {
      boolean flag = false;
      // The string counts only if at least one decorator of its nearest enclosing function passes
      // isRenderDecorator.
      for (PyDecorator decorator : decoratorList.getDecorators()) {
        if (TemplateParametersEvaluator.isRenderDecorator(decorator)) {
          flag = true;
        }
      }
      if (flag) return isTemplateDictValue(psiElement, "TEMPLATE");
    }
    return false;
  }


  public static boolean isTemplateDictValue(PyStringLiteralExpression expression, String... validKeys) {
    final PyDictLiteralExpression patternsDict = PsiTreeUtil.getParentOfType(expression, PyDictLiteralExpression.class);
    if (patternsDict != null) {
      // Entries are scanned in order and the first whose key matches any valid key decides, so in
      // {'template': 'a', 'template_name': 'b'} the literal 'b' returns false.
      for (PyKeyValueExpression keyValue : patternsDict.getElements()) {
        final String key = PythonStringUtil.getStringValue(keyValue.getKey());
        for (String validKey : validKeys) {
          if (validKey.equals(key))
            return expression == keyValue.getValue();
        }
      }
    }
    return false;
  }

  public static boolean isTemplateNameArg(PyStringLiteralExpression expression) {
    PyCallExpression callExpression = NameResolverTools.findCallExpParent(expression, DjangoFQNamesProvider.TEMPLATE_AS_VIEW_FUNCTION);
    if (callExpression == null) return false;

    return expression.equals(callExpression.getArgument(DjangoFunctionParams.AS_VIEW_TEMPLATE_NAME, PyStringLiteralExpression.class));
  }

  public static boolean isTemplateNameInViewClass(NavigatablePsiElement npe) {
    if (npe instanceof PyStringLiteralExpression) {
      PyClass pyClass = PsiTreeUtil.getParentOfType(npe, PyClass.class);
      if (pyClass == null) return false;
      // Needs both a template response class and an assignment to template_name around the
      // literal, as in template_name = 'a.html' in the class body.
      if (!DjangoPsiUtil.isTemplateResponseClass(pyClass)) return false;
      PyAssignmentStatement assignmentStatement = PsiTreeUtil.getParentOfType(npe, PyAssignmentStatement.class);
      return assignmentStatement != null && assignmentStatement.isAssignmentTo("template_name");
    }
    return false;
  }


  @Nullable
  public static PyDictLiteralExpression getArgDict(final PsiElement psiElement) {
    final PyCallExpression expression = DjangoPsiUtil.getUrlCall(psiElement, null);
    // The third positional argument of a URL call must be a dict literal, as in url(r'^a/$', view,
    // {'template': 'a.html'}).
    if (expression != null && expression.getArguments().length >= 3 && expression.getArguments()[2] instanceof PyDictLiteralExpression) {
      return expression.getArgument(2, PyDictLiteralExpression.class);
    }
    // Otherwise falls back to a tuple-style pattern entry around the element, taking its dict
    // literal at index 2; fewer than three elements or a non-dict there gives null.
    PyTupleExpression tupleExpression = PsiTreeUtil.getParentOfType(psiElement, PyTupleExpression.class);
    if (tupleExpression == null || tupleExpression.getElements().length < 3) return null;
    if (!(tupleExpression.getElements()[2] instanceof PyDictLiteralExpression)) return null;
    return (PyDictLiteralExpression)tupleExpression.getElements()[2];
  }
}
