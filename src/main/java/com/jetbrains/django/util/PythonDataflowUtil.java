/*
 * Infers the keys of Python dictionary expressions as completion lookup elements, and finds calls
 * that receive a given expression. getDictionaryKeys dispatches on the expression's kind: a dict
 * literal, a locals() or dict() call, or a name whose assignments in the enclosing function are
 * scanned. These paths call each other recursively, for example dict(other) goes back to
 * getDictionaryKeys for other. getCalls uses CallVisitor, which records only calls reached after a
 * given assignment during a tree walk.
 */
package com.jetbrains.django.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyKeywordArgument;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyRecursiveElementVisitor;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.impl.PyPsiUtils;
import com.jetbrains.python.psi.impl.PyReferenceExpressionImpl;
import com.jetbrains.python.psi.resolve.CompletionVariantsProcessor;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.PyResolveUtil;
import com.jetbrains.python.psi.resolve.QualifiedResolveResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PythonDataflowUtil {
  private PythonDataflowUtil() {
  }

  /**
   * A call with an unrecognised callee is not a reference, so it falls through to the empty set; a
   * reference outside any function gives null.
   */
  @Nullable
  public static Set<LookupElement> getDictionaryKeys(PyExpression expression) {
    if (expression instanceof PyDictLiteralExpression) {
      return PythonUtil.getKeys((PyDictLiteralExpression)expression);
    }
    if (expression instanceof PyCallExpression) {
      Set<LookupElement> keys = getCallDictionaryKeys((PyCallExpression) expression);
      if (keys != null) return keys;
    }

    if (expression instanceof PyReferenceExpression) {
      return getFunctionDictionaryKeys(expression);
    }

    return Collections.emptySet();
  }

  @Nullable
  private static Set<LookupElement> getCallDictionaryKeys(PyCallExpression call) {
    // Matching is on the exact callee text, so only a bare locals() or dict() is recognised; null
    // tells the caller to try other sources.
    final String calleeText = call.getCallee().getText();

    if ("locals".equals(calleeText)) {
      return getLocals(call);
    }

    if ("dict".equals(calleeText)) {
      return getDictCallKeys(call);
    }

    return null;
  }

  /**
   * Every assignment in the enclosing function is scanned, wherever it sits relative to the
   * expression, and targets are matched by the expression's text. Keys come from dict literal
   * values, from locals() or dict() values, and from subscript assignments such as d['k'] = 1,
   * which adds 'k'. Returns null outside a function.
   */
  private static Set<LookupElement> getFunctionDictionaryKeys(final PyExpression expression) {
    final String text = expression.getText();
    final PyFunction function = PsiTreeUtil.getParentOfType(expression, PyFunction.class);
    if (function == null) {
      return null;
    }

    final Set<LookupElement> keys = Sets.newHashSet();

    function.accept(new PyRecursiveElementVisitor() {
      @Override
      public void visitPyAssignmentStatement(PyAssignmentStatement node) {
        List<Pair<PyExpression, PyExpression>> list = PythonUtil.getTargetsToValuesMapping(node);
        for (Pair<PyExpression, PyExpression> pair : list) {
          PyExpression target = pair.getFirst();
          if (PythonUtil.isVariable(target, text)) {
            PyExpression value = pair.getSecond();

            if (value instanceof PyDictLiteralExpression) {
              keys.addAll(PythonUtil.getKeys((PyDictLiteralExpression)value));
            }

            // Skipping a call that contains the expression itself stops endless recursion, e.g.
            // for d = dict(d), resolving the argument d would reach this same assignment again.
            if (value instanceof PyCallExpression && !PsiTreeUtil.isAncestor(value, expression, false)) {
              Set<LookupElement> callKeys = getCallDictionaryKeys((PyCallExpression)value);
              if (callKeys != null) {
                keys.addAll(callKeys);
              }
            }
          } else {
            if (PythonUtil.isKeyAccess(target, text)) {
              PyStringLiteralExpression key = PythonUtil.getKey(target);
              if (key != null) {
                // The key literal is the lookup object and its string value is the lookup text.
                keys.add(LookupElementBuilder.create(key, key.getStringValue()));
              }
            }
          }
        }
      }
    });

    return keys;
  }

  @Nullable
  private static Set<LookupElement> getDictCallKeys(PyCallExpression call) {
    // dict(a=1, b=2) gives a and b, and dict() gives an empty set. The first positional argument
    // stops the scan; then dict(other) with one argument takes other's keys, while dict(x, a=1)
    // gives null and drops any keys gathered so far.
    boolean allKeywordArgs = true;
    Set<LookupElement> elements = Sets.newHashSet();
    for (PyExpression expression : call.getArguments()) {
      if (expression instanceof PyKeywordArgument) {
        final PyKeywordArgument keywordArgument = (PyKeywordArgument)expression;
        // Keyword arguments with no keyword yet are skipped but still count as keyword arguments.
        if (keywordArgument.getKeywordNode() != null && keywordArgument.getKeyword() != null) {
          elements.add(LookupElementBuilder.create(keywordArgument.getKeywordNode().getPsi(), keywordArgument.getKeyword()));
        }
      } else {
        allKeywordArgs = false;
        break;
      }
    }

    if (allKeywordArgs) {
      return elements;
    }

    if (call.getArguments().length == 1) {
      return getDictionaryKeys(call.getArguments()[0]);
    }

    return null;
  }

  /**
   * When the expression sits anywhere inside a call, the nearest enclosing call alone is returned.
   * Otherwise, if it is a value assigned by an assignment statement, calls after that statement
   * that pass it are collected. Example: for x = {...} followed by render(x), render(x) is found
   * because x follows its assignment chain back to the literal.
   */
  public static Set<PyCallExpression> getCalls(PyExpression expression) {
    final PyCallExpression parentCall = PsiTreeUtil.getParentOfType(expression, PyCallExpression.class);
    if (parentCall != null) {
      return Collections.singleton(parentCall);
    }

    final Set<PyCallExpression> result = new HashSet<PyCallExpression>();
    final PyStatement statement = PsiTreeUtil.getParentOfType(expression, PyStatement.class);

    if (statement instanceof PyAssignmentStatement) {
      List<Pair<PyExpression, PyExpression>> targets = PythonUtil.getTargetsToValuesMapping((PyAssignmentStatement)statement);
      for (Pair<PyExpression, PyExpression> pair : targets) {
        // The pair's second element is the assigned value, so this matches only when the
        // expression is itself that value.
        PyExpression target = pair.getSecond();
        if (target.equals(expression)) {
          CallVisitor visitor = new CallVisitor(statement, expression, result);
          // Visiting the statement's parent covers its following siblings; each match runs a new
          // visitor that adds to the same result set, so duplicate calls merge.
          statement.getParent().accept(visitor);
        }
      }
    }

    return result;
  }

  /**
   * An argument matches when it is the expression itself, or a reference whose assignment chain,
   * followed without implicit resolution, ends at the expression.
   */
  private static boolean isCallWithArgument(@NotNull PyCallExpression call, @NotNull PyExpression arg) {
    final PyArgumentList list = call.getArgumentList();
    if (list != null) {
      for (PyExpression expression : list.getArguments()) {
        if (expression instanceof PyReferenceExpressionImpl) {
          final PyReferenceExpressionImpl reference = (PyReferenceExpressionImpl)expression;
          final QualifiedResolveResult result = reference.followAssignmentsChain(PyResolveContext.noImplicits());
          if (arg.equals(result.getElement())) {
            return true;
          }
        }
        if (arg.equals(expression)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Collects target expressions and parameters visible from the enclosing function's scope;
   * outside a function the set is empty, and the linked set keeps the processor's order while
   * dropping duplicates.
   */
  public static Set<LookupElement> getLocals(PyElement expression) {
    List<LookupElement> ve = Lists.newArrayList();

    final PsiElement curr = PyPsiUtils.getRealContext(expression);
    final CompletionVariantsProcessor processor = new CompletionVariantsProcessor(expression, new Condition<PsiElement>() {
      @Override
      public boolean value(PsiElement psiElement) {
        return psiElement instanceof PyTargetExpression || psiElement instanceof PyParameter;
      }
    }, null);
    PyFunction function = PsiTreeUtil.getParentOfType(curr, PyFunction.class);
    if (function != null) {
      PyResolveUtil.scopeCrawlUp(processor, function, null, function);
      ve.addAll(processor.getResultList());
    }

    return Sets.newLinkedHashSet(ve);
  }

  /**
   * The matched flag only ever turns on, so calls met before the given assignment in tree order
   * are ignored, and every later call is checked.
   */
  private static class CallVisitor extends PyRecursiveElementVisitor {
    private final PyStatement statement;
    private final PyExpression expression;
    private boolean matched = false;
    private final Set<PyCallExpression> calls;

    private CallVisitor(PyStatement statement, PyExpression expression, Set<PyCallExpression> calls) {
      this.statement = statement;
      this.expression = expression;
      this.calls = calls;
    }

    @Override
    public void visitPyCallExpression(PyCallExpression node) {
      if (matched) {
        if (isCallWithArgument(node, expression)) {
          calls.add(node);
        }
      }
      // The super call continues into children, so calls nested in arguments are checked too.
      super.visitPyCallExpression(node);
    }

    @Override
    public void visitPyAssignmentStatement(PyAssignmentStatement node) {
      if (node.equals(statement)) {
        // The flag is set before the children are visited, so calls inside the assignment's own
        // value are also checked.
        matched = true;
      }
      super.visitPyAssignmentStatement(node);
    }
  }
}
