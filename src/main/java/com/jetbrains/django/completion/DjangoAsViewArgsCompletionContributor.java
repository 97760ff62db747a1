/*
 * Offers class attribute names as completions for the arguments of an as_view call on a Django
 * template-response view class, in projects where the Django facet is present. Two providers share
 * one method: one fires for a bare name typed as a call argument, the other for the name part of a
 * keyword argument, and the flag they pass decides whether "=" is appended. The method walks from
 * the caret up to the call, checks the callee, and infers the qualifier's class type. Only then
 * does it list the attributes gathered from that class and its superclasses.
 */
package com.jetbrains.django.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.python.codeInsight.completion.PySuperClassAttributesCompletionContributor;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyKeywordArgument;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoAsViewArgsCompletionContributor extends CompletionContributor {
  /**
   * Matches a token whose parent reference expression sits directly in a call's argument list, as
   * with the caret on name in f(name).
   */
  private static final PsiElementPattern.Capture<PsiElement> positionalArgPattern = PlatformPatterns.psiElement()
    .withParent(PlatformPatterns.psiElement(PyReferenceExpression.class).withParent(PlatformPatterns.psiElement(PyArgumentList.class).withParent(PyCallExpression.class)));
  /**
   * Matches a token inside a keyword argument of a call, such as the name part of f(name=1), where
   * the "=" is already written.
   */
  private static final PsiElementPattern.Capture<PsiElement> keywordArgPattern = PlatformPatterns.psiElement()
    .withParent(PlatformPatterns.psiElement(PyKeywordArgument.class).withParent(PlatformPatterns.psiElement(PyArgumentList.class).withParent(PyCallExpression.class)));

  public DjangoAsViewArgsCompletionContributor() {
    extend(CompletionType.BASIC, positionalArgPattern, new CompletionProvider<CompletionParameters>() {
      @Override
      protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet result) {
        // Passing false makes each suggestion end with "=", so choosing it turns a bare argument
        // into a keyword argument.
        addViewArgCompletions(parameters, result, false);
      }
    });
    extend(CompletionType.BASIC, keywordArgPattern, new CompletionProvider<CompletionParameters>() {
      @Override
      protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet result) {
        addViewArgCompletions(parameters, result, true);
      }
    });
  }

  private static void addViewArgCompletions(CompletionParameters parameters, CompletionResultSet completionResult, boolean keywordArg) {
    PsiElement position = parameters.getPosition();
    // Without the Django facet nothing is offered.
    if (!DjangoFacet.isPresent(position))
      return;
    // Takes the nearest enclosing call, so a caret inside a nested call such as as_view(f(x))
    // resolves to f, and the name check below then rejects it.
    PyCallExpression expressionStatement = PsiTreeUtil.getParentOfType(parameters.getPosition(), PyCallExpression.class);
    if (expressionStatement != null) {
      PyExpression callee = expressionStatement.getCallee();
      if (callee instanceof PyReferenceExpression) {
        PyReferenceExpression as_view = (PyReferenceExpression)callee;
        // Only a callee named as_view that has a qualifier, as in MyView.as_view(...), passes; a
        // bare as_view(...) gives no class to inspect.
        if (as_view != null && "as_view".equals(as_view.getName())) {
          PyExpression qualifier = as_view.getQualifier();
          if (qualifier != null) {
            // The qualifier's type is inferred with a code-completion evaluation context, and only
            // a class type leads to suggestions.
            PyType type = TypeEvalContext.codeCompletion(expressionStatement.getProject(), expressionStatement.getContainingFile()).getType(qualifier);
            if (type instanceof PyClassType) {
              PyClass pyClass = ((PyClassType)type).getPyClass();
              if (DjangoPsiUtil.isTemplateResponseClass(pyClass)) {
                List<PyTargetExpression> viewArgs = PySuperClassAttributesCompletionContributor.getSuperClassAttributes(pyClass);
                for (PyTargetExpression viewArg : viewArgs) {
                  String name = viewArg.getName();
                  if (name != null) {
                    // Example: an attribute named title is offered as title= for a bare argument
                    // name and as title inside a keyword argument.
                    if (!keywordArg)
                      name = name + "=";
                    completionResult.addElement(LookupElementBuilder.create(name));
                  }
                }
              }
            }
          }
        }

      }
    }
  }
}
