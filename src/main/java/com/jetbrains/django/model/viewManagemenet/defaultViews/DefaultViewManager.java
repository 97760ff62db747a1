/*
 * Finds template references made by known rendering calls in view files and reads the context each
 * call passes. The collector records every string literal in the template position under its
 * string value. getTemplateVariables then takes such a literal, climbs to its call, checks that
 * the literal is that call's template argument and collects the keys of the context dictionary.
 * getValueExpressionByDeclaringElement goes from a variable's declaring element to the value it is
 * given.
 */
package com.jetbrains.django.model.viewManagemenet.defaultViews;

import com.google.common.collect.ImmutableMap;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.model.viewManagemenet.TemplateReferenceCollector;
import com.jetbrains.django.model.viewManagemenet.TemplateReferenceType;
import com.jetbrains.django.model.viewManagemenet.ViewManager;
import com.jetbrains.django.util.PythonDataflowUtil;
import com.jetbrains.django.util.PythonUtil;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyKeyValueExpression;
import com.jetbrains.python.psi.PyKeywordArgument;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Views that render a template by name: render(request, 'a.html', {...}),
 * render_to_response('a.html', {...}), TemplateResponse(request, 'a.html', {...}) and
 * direct_to_template(request, 'a.html', {...}). The template string is the reference; the
 * dictionary after it holds the template variables.
 */
public class DefaultViewManager implements ViewManager {
  /**
   * Position of the template name among the positional arguments, by callee name. The dictionary
   * follows it.
   */
  private static final Map<String, Integer> TEMPLATE_ARGUMENT = ImmutableMap.of("render", 1,
                                                                                "render_to_response", 0,
                                                                                "TemplateResponse", 1,
                                                                                "SimpleTemplateResponse", 0,
                                                                                "direct_to_template", 1);

  @Override
  @NotNull
  public TemplateReferenceCollector createCollector(@NotNull TypeEvalContext context) {
    return new TemplateReferenceCollector() {
      @Override
      public void visitPyCallExpression(PyCallExpression node) {
        // Only a string literal counts; a template name held in a variable is not collected.
        final PyStringLiteralExpression template = getTemplateArgument(node);
        if (template != null) {
          myReferences.putValue(template.getStringValue(), template);
        }
        // The super call keeps the recursive walk going into arguments, so calls nested inside
        // this one are visited too.
        super.visitPyCallExpression(node);
      }
    };
  }

  @Override
  @NotNull
  public Set<TemplateReferenceType> getSupportedReferenceTypes() {
    // Only view files are scanned by this manager.
    return EnumSet.of(TemplateReferenceType.FROM_VIEW_FILE);
  }

  @Override
  @NotNull
  public Set<LookupElement> getTemplateVariables(@NotNull NavigatablePsiElement linkToTemplate) {
    final PyCallExpression call = PsiTreeUtil.getParentOfType(linkToTemplate, PyCallExpression.class);
    // Passing this identity check means getTemplateArgument found a position for the callee, so
    // the map lookup on the next line cannot be null. The check also rejects a literal found
    // elsewhere in the call, such as inside the dictionary.
    if (call == null || getTemplateArgument(call) != linkToTemplate) return Collections.emptySet();
    // The dictionary is the positional argument after the template name, or the "dictionary" or
    // "context" keyword.
    PyExpression dictionary = call.getArgument(TEMPLATE_ARGUMENT.get(PythonUtil.getCallName(call)) + 1, "dictionary", PyExpression.class);
    // render(request, 'a.html', {'x': 1}) finds the dictionary at position 2; render(request,
    // 'a.html', context={'x': 1}) falls through to this keyword.
    if (dictionary == null) dictionary = call.getKeywordArgument("context");
    // A missing dictionary, or a null from getDictionaryKeys, ends as an empty set.
    final Set<LookupElement> keys = dictionary != null ? PythonDataflowUtil.getDictionaryKeys(dictionary) : null;
    return keys != null ? keys : Collections.<LookupElement>emptySet();
  }

  @Nullable
  private static PyStringLiteralExpression getTemplateArgument(@NotNull PyCallExpression call) {
    // An unknown callee gives no position and no template. For render_to_response the position is
    // 0, so render_to_response('a.html') matches; the template_name keyword is accepted wherever
    // it appears.
    final Integer position = TEMPLATE_ARGUMENT.get(PythonUtil.getCallName(call));
    return position != null ? call.getArgument(position, "template_name", PyStringLiteralExpression.class) : null;
  }

  /**
   * The value a template variable is given, from the element that declares its name: a dictionary
   * key, the keyword of dict(name=...), or a local variable passed by locals().
   */
  @Nullable
  public static PyExpression getValueExpressionByDeclaringElement(@Nullable PsiElement element) {
    final PsiElement parent = element != null ? element.getParent() : null;
    // Only the key of a pair declares a variable; in {'x': 'x'} the value literal is not a
    // declaring element.
    if (parent instanceof PyKeyValueExpression && ((PyKeyValueExpression)parent).getKey() == element) {
      return ((PyKeyValueExpression)parent).getValue();
    }
    // The keyword of dict(name=value) gives value.
    if (parent instanceof PyKeywordArgument) {
      return ((PyKeywordArgument)parent).getValueExpression();
    }
    // A local variable passed through locals() gives its assigned value.
    if (element instanceof PyTargetExpression) {
      return ((PyTargetExpression)element).findAssignedValue();
    }
    // context['name'] = value
    final PyAssignmentStatement assignment = PsiTreeUtil.getParentOfType(element, PyAssignmentStatement.class);
    // Any string literal inside an assignment statement gets that statement's right-hand side, as
    // the index in context['name'] = value does.
    return assignment != null && element instanceof PyStringLiteralExpression ? assignment.getAssignedValue() : null;
  }
}
