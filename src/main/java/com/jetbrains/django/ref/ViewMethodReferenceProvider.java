/*
 * Builds navigable references for strings in Django URL configuration code, such as view paths, a
 * prefix string and include() targets. getReferencesByElement tries its cases in order and returns
 * the first that applies: the element is itself the prefix string, an argument of a url() call,
 * the first argument of include(), or an element of a tuple inside a urlpatterns assignment. View
 * paths are resolved through a DjangoItemReferenceSet whose prefix comes from getPrefixExpression.
 * include() targets get file references instead.
 */
package com.jetbrains.django.ref;

import com.google.common.collect.Lists;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyAugAssignmentStatement;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyKeywordArgument;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTupleExpression;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ViewMethodReferenceProvider extends PsiReferenceProvider {

  @Override
  @NotNull
  public PsiReference[] getReferencesByElement(
      @NotNull PsiElement psiElement, @NotNull ProcessingContext processingContext
  ) {
    // No references are produced at all unless a Django facet is present for the element.
    if(!DjangoFacet.isPresent(psiElement))
      return PsiReference.EMPTY_ARRAY;

    // A non-empty prefix string is resolved as a dotted view path of its own. The list is cut just
    // after the first segment that resolves to a Python file.
    if (isPrefixExpression(psiElement) && !StringUtil.isEmpty(PythonStringUtil.getStringValue(psiElement))) {
      List<PsiReference> refList = Lists.newArrayList();
      refList.addAll(truncateAtFile(getViewFSItemReferences(psiElement)));
      return refList.toArray(new PsiReference[refList.size()]);

    }

    PyCallExpression call = DjangoPsiUtil.getUrlCall(psiElement, null);
    // argument of url()

    if (call != null) {
      PyArgumentList argumentList = call.getArgumentList();
      if (argumentList != null) {
        PyExpression[] arguments = argumentList.getArguments();

        // The view argument, at position 1 or keyword view, gets view references when it is a
        // string literal. Any other argument is only matched against an include() call in
        // arguments[1].
        if (arguments.length >= 2) {
          if (isViewArgument(psiElement, call) && psiElement instanceof PyStringLiteralExpression) {
            List<PsiReference> refs = getViewFSItemReferences(psiElement);
            return refs.toArray(new PsiReference[refs.size()]);
          }
          List<PsiReference> list = getIncludeUrlsReference(psiElement, arguments[1]);
          return list.toArray(new PsiReference[list.size()]);
        }
      }
    }


    PyCallExpression includeCall = DjangoPsiUtil.getIncludeCall(psiElement);
    // include
    if (includeCall != null && includeCall.getArgument(0, PyExpression.class) == psiElement) {
      List<PsiReference> list = getIncludeUrlsReference(psiElement, includeCall);
      return list.toArray(new PsiReference[list.size()]);
    }

    PyTupleExpression tuple = DjangoPsiUtil.getTuple(psiElement);

    // The tuple case is the fallback. It yields references only for the second element of a tuple
    // under a urlpatterns assignment.
    if (tuple != null) {
      List<PsiReference> list = getReferencesForTuple(psiElement, tuple);
      return list.toArray(new PsiReference[list.size()]);
    }

    return PsiReference.EMPTY_ARRAY;

  }

  /**
   * The check is by identity against the argument at index 1 or the keyword view. A null call
   * gives false.
   */
  public static boolean isViewArgument(PsiElement psiElement, PyCallExpression call) {
    if (call == null) return false;
    return psiElement == call.getArgument(1, "view", PsiElement.class);
  }

  @NotNull
  public static String getFullPath(PyStringLiteralExpression expression) {
    // For example, the string "detail" under the prefix "app.views" gives "app.views.detail". With
    // no usable prefix, the string value comes back unchanged.
    return withPrefix(expression.getStringValue(), getPrefix(expression));
  }

  @Nullable
  public static String getPrefix(PsiElement psiElement) {
    return getNonEmptyStringValue(getPrefixExpression(psiElement));
  }

  /**
   * Resolves each reference in turn until one yields a PyFile, then returns the sublist up to and
   * including it. If references for "a", "b" and "c" exist and "b" resolves to a file, the first
   * two are returned. If none do, the whole list is returned.
   */
  private static List<PsiReference> truncateAtFile(List<PsiReference> list) {
    int index = 0;
    for (PsiReference reference : list) {
      if (reference.resolve() instanceof PyFile) {
        return list.subList(0, index + 1);
      }
      index++;
    }
    return list;
  }

  @NotNull
  private static List<PsiReference> getReferencesForTuple(PsiElement psiElement, PyTupleExpression tuple) {
    if (!isInUrlPatternsAssignment(tuple) || !isSecondTupleElement(psiElement, tuple)) {
      return Collections.emptyList();
    }
    return getUrlPatternsReferences(psiElement, tuple);
  }

  private static boolean isSecondTupleElement(PsiElement psiElement, PyTupleExpression tuple) {
    PyExpression[] elements = tuple.getElements();
    return elements.length > 1 &&
        psiElement == elements[1];

  }

  /**
   * The nearest enclosing plain assignment counts only with exactly one target whose text is
   * "urlpatterns". If that fails, an enclosing augmented assignment such as "urlpatterns += ..."
   * is tried.
   */
  public static boolean isInUrlPatternsAssignment(PsiElement element) {
    PyAssignmentStatement assignmentStatement = PsiTreeUtil.getParentOfType(element, PyAssignmentStatement.class);

    if (assignmentStatement != null) {
      PyExpression[] targets = assignmentStatement.getTargets();
      //noinspection RedundantIfStatement
      if (targets.length == 1 && targets[0].getText().equals("urlpatterns")) {
        return true;
      }
    }
    PyAugAssignmentStatement augAssignmentStatement = PsiTreeUtil.getParentOfType(element, PyAugAssignmentStatement.class);
    return augAssignmentStatement != null && augAssignmentStatement.getTarget().getText().equals("urlpatterns");
  }

  @NotNull
  private static List<PsiReference> getUrlPatternsReferences(PsiElement psiElement, PyTupleExpression expression) {
    List<PsiReference> list = Lists.newArrayList();
    PyExpression[] elements = expression.getElements();
    if (elements.length >= 2) {
      if (psiElement.equals(elements[1])) {
        list.addAll(getViewFSItemReferences(psiElement));
      }
      else {
        list.addAll(getIncludeUrlsReference(psiElement, elements[1]));
        if (psiElement instanceof PyStringLiteralExpression) {
          list.addAll(getViewFSItemReferences(psiElement));
        }
      }
    }
    return list;
  }

  @NotNull
  public static List<PsiReference> getViewFSItemReferences(@NotNull PsiElement psiElement) {
    PyStringLiteralExpression prefixExpr = getPrefixExpression(psiElement);
    final String str = getPrefixString(prefixExpr);

    // With the functions filter, folder segments become DjangoViewItemReference while the last
    // segment keeps the default reference.
    final DjangoItemReferenceSet referenceSet = new DjangoItemReferenceSet(psiElement, DjangoItemFilter.FUNCTIONS) {
      @Override
      protected DjangoItemReference createDjangoReference(TextRange range, int index, String text, boolean isFolder) {
        if (isFolder) {
          return new DjangoViewItemReference(this, range, index, text);
        }
        return super.createDjangoReference(range, index, text, isFolder);
      }
    };
    referenceSet.setShouldResolveDjangoRoot(true);
    // The prefix is skipped when the element is the prefix string itself, so that string is not
    // prepended to itself.
    if (str != null && prefixExpr != psiElement) {
      referenceSet.setPrefix(str);
    }
    return referenceSet.getAllReferencesAsList();
  }

  @NotNull
  private static List<PsiReference> getIncludeUrlsReference(PsiElement psiElement, PyExpression element) {
    List<PsiReference> list = Lists.newArrayList();
    if (element instanceof PyCallExpression && psiElement instanceof PyStringLiteralExpression) {
      PyCallExpression includeCall = (PyCallExpression) element;
      if (!includeCall.isCalleeText("include")) {
        return list;
      }
      PyArgumentList argumentList = includeCall.getArgumentList();

      if (argumentList == null || argumentList.getArguments().length < 1) {
        return list;
      }

      PyExpression first = argumentList.getArguments()[0];

      if (!first.equals(psiElement)) {
        return list;
      }
      list.addAll(DjangoItemReferenceSet.createFilesReferenceSet(psiElement).getAllReferencesAsList());

    }
    return list;
  }


  @Nullable
  private static String getPrefixString(@Nullable PsiElement psiElement) {
    return getNonEmptyStringValue(getPrefixExpression(psiElement));
  }

  @Nullable
  private static String getNonEmptyStringValue(PyStringLiteralExpression expression) {
    if (expression != null) {
      final String str = PythonStringUtil.getStringValue(expression);
      if (!StringUtil.isEmpty(str)) return str;
    }
    return null;
  }

  private static boolean isPrefixExpression(PsiElement psiElement) {
    return getPrefixExpression(psiElement) == psiElement;
  }

  /**
   * A string-literal prefix keyword argument on the url() call takes precedence. Otherwise the
   * first argument of the enclosing patterns call is used, but only if it is a string literal. Any
   * other shape gives null.
   */
  @Nullable
  private static PyStringLiteralExpression getPrefixExpression(@Nullable PsiElement psiElement) {

    PyCallExpression call = DjangoPsiUtil.getUrlCall(psiElement, null);
    if (call != null) {
      PyArgumentList argumentsList = call.getArgumentList();
      if (argumentsList != null) {
        PyKeywordArgument prefixArgument = argumentsList.getKeywordArgument("prefix");
        if (prefixArgument != null) {
          if (prefixArgument.getValueExpression() instanceof PyStringLiteralExpression) {
            return (PyStringLiteralExpression) prefixArgument.getValueExpression();
          }
        }
      }
    }

    PyCallExpression patternCall = DjangoPsiUtil.getPatternCall(psiElement);

    if (patternCall == null || !DjangoPsiUtil.isPatternsCall(patternCall)) {
      return null;
    }

    PyExpression[] arguments = patternCall.getArguments();

    if (arguments.length <= 0) {
      return null;
    }

    if (!(arguments[0] instanceof PyStringLiteralExpression)) {
      return null;
    }

    return (PyStringLiteralExpression) arguments[0];

  }

  @NotNull
  static String withPrefix(@NotNull String suffix, @Nullable String prefix) {
    if (prefix == null) return suffix;
    if (prefix.endsWith(".") || suffix.startsWith(".")) {
      return prefix + suffix;
    }
    return prefix + "." + suffix;
  }
}
