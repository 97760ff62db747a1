/*
 * Renames string literals that act as Django template parameters: a literal inside a key-value
 * pair of a dict literal that reaches a render call, or a literal assigned whole to
 * context_object_name. The public static isDjangoTemplateParameter decides whether this processor
 * applies. renameElement replaces the literal with one carrying the new content, renames every
 * usage to the same name, and then notifies the listener. The preview is forced and both comment
 * and text-occurrence search stay off.
 */
package com.jetbrains.django.refactoring;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.refactoring.rename.RenameUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.django.model.TemplateParametersEvaluator;
import com.jetbrains.django.util.PythonDataflowUtil;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyKeyValueExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.impl.PyStringLiteralExpressionImpl;
import com.jetbrains.python.psi.impl.PyStringLiteralExpressionManipulator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RenameDjangoParameterProcessor extends RenamePsiElementProcessor {

  /**
   * One manipulator instance is kept per processor and builds the replacement literal for each
   * rename.
   */
  private PyStringLiteralExpressionManipulator manipulator = new PyStringLiteralExpressionManipulator();

  @Override
  public boolean canProcessElement(@NotNull PsiElement element) {
    return isDjangoTemplateParameter(element);
  }

  @Override
  public void renameElement(PsiElement element,
                            String newName,
                            UsageInfo[] usages,
                            RefactoringElementListener listener) throws IncorrectOperationException {
    PyStringLiteralExpressionImpl stringLiteral = (PyStringLiteralExpressionImpl)element;
    // replace returns the element now in the tree, and that element, not the old literal, is what
    // the listener receives.
    PsiElement newElement = stringLiteral.replace(manipulator.handleContentChange(stringLiteral, newName));
    for (UsageInfo usage : usages) {
      RenameUtil.rename(usage, newName);
    }
    if (listener != null) {
      listener.elementRenamed(newElement);
    }
  }

  public static boolean isDjangoTemplateParameter(PsiElement element) {
    // Either test suffices: 'title' in render(request, 'page.html', {'title': x}) passes the
    // first, and context_object_name = 'book' passes the second.
    return getRenderCall(element) != null || isContextObjectValue(element);
  }

  private static boolean isContextObjectValue(PsiElement element) {
    if (element instanceof PyStringLiteralExpression) {
      PyAssignmentStatement assignmentStatement = PsiTreeUtil.getParentOfType(element, PyAssignmentStatement.class);
      // The literal must be the entire assigned value, so a string nested deeper in the right-hand
      // side, such as a call argument, does not count.
      return assignmentStatement != null && assignmentStatement.isAssignmentTo("context_object_name") &&
             element == assignmentStatement.getAssignedValue();
    }
    return false;
  }

  @Nullable
  public static PyCallExpression getRenderCall(PsiElement element) {
    if (!(element instanceof PyStringLiteralExpression)) return null;
    // The literal has to sit directly in a key-value pair whose parent is a dict literal; any
    // other nesting returns null before the call search.
    if (!(element.getParent() instanceof PyKeyValueExpression)) return null;
    if (!(element.getParent().getParent() instanceof PyDictLiteralExpression)) return null;

    // Calls that the dict flows into are scanned in order, and the first one recognised as a
    // render method is returned; if none qualifies the result is null.
    for (PyCallExpression expression : PythonDataflowUtil.getCalls((PyDictLiteralExpression)element.getParent().getParent())) {
      if (TemplateParametersEvaluator.isRenderMethod(expression)) {
        return expression;
      }
    }
    return null;
  }

  @Override
  public boolean forcesShowPreview() {
    return true;
  }

  @Override
  public boolean isToSearchInComments(PsiElement element) {
    return false;
  }

  /**
   * This setter and the one below do nothing, so comment and text search remain off regardless of
   * dialog settings.
   */
  @Override
  public void setToSearchInComments(PsiElement element, boolean enabled) {
  }

  @Override
  public boolean isToSearchForTextOccurrences(PsiElement element) {
    return false;
  }

  @Override
  public void setToSearchForTextOccurrences(PsiElement element, boolean enabled) {
  }

}
