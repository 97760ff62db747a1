// Stand-in for the host's class: evaluates constant expressions: strings (and their concatenation), True/False,
// numbers, lists, tuples and dicts.
package com.jetbrains.python.psi.impl;

import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyKeyValueExpression;
import com.jetbrains.python.psi.PyNumericLiteralExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PySequenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PyEvaluator {
  private boolean myEvaluateKeys = true;
  private boolean myEvaluateCollectionItems = true;

  /** Whether dict keys are evaluated; otherwise the key expressions stand for themselves. */
  public void setEvaluateKeys(boolean evaluateKeys) {
    myEvaluateKeys = evaluateKeys;
  }

  /** Whether the items of lists and dicts are evaluated; otherwise the expressions stand for themselves. */
  public void setEvaluateCollectionItems(boolean evaluateCollectionItems) {
    myEvaluateCollectionItems = evaluateCollectionItems;
  }

  @Nullable
  public Object evaluate(@Nullable PyExpression expression) {
    expression = PyPsiUtils.flattenParens(expression);
    if (expression instanceof PyStringLiteralExpression) return ((PyStringLiteralExpression)expression).getStringValue();
    if (expression instanceof PyNumericLiteralExpression) {
      try {
        // Here the literal's text must parse as a decimal long, so "0x10", "1_000", "1.5" or a
        // value past Long.MAX_VALUE gives null, where the host reads the number from the literal
        // itself.
        return Long.valueOf(expression.getText());
      }
      catch (NumberFormatException e) {
        return null;
      }
    }
    if (expression != null && expression.getNode().getElementType() == PyElementTypes.BOOL_LITERAL_EXPRESSION) {
      return Boolean.valueOf(expression.getText());
    }
    if (expression instanceof PyReferenceExpression && !((PyReferenceExpression)expression).isQualified()) {
      String name = ((PyReferenceExpression)expression).getReferencedName();
      if ("True".equals(name) || "False".equals(name)) return Boolean.valueOf(name);
      return null;
    }
    if (expression instanceof PyDictLiteralExpression) {
      Map<Object, Object> result = new LinkedHashMap<Object, Object>();
      for (PyKeyValueExpression entry : ((PyDictLiteralExpression)expression).getElements()) {
        result.put(myEvaluateKeys ? evaluate(entry.getKey()) : entry.getKey(),
                   myEvaluateCollectionItems ? evaluate(entry.getValue()) : entry.getValue());
      }
      return result;
    }
    if (expression instanceof PySequenceExpression) {
      List<Object> result = new ArrayList<Object>();
      for (PyExpression element : ((PySequenceExpression)expression).getElements()) {
        result.add(myEvaluateCollectionItems ? evaluate(element) : element);
      }
      return result;
    }
    // Anything not matched above gives null, including a binary "a" + "b", which the host's
    // evaluator joins into one string.
    return null;
  }

  /** The value when it is of the class, else null. */
  @Nullable
  public static <T> T evaluate(@Nullable PyExpression expression, Class<T> resultClass) {
    Object value = new PyEvaluator().evaluate(expression);
    return resultClass.isInstance(value) ? resultClass.cast(value) : null;
  }
}
