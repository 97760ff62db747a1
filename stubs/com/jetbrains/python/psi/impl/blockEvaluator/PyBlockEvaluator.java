// Stand-in for the host's class: evaluates the assignments of a block statically: strings, lists, tuples, dicts, names
// assigned before, os.path.join of strings; anything else is unknown (null).
package com.jetbrains.python.psi.impl.blockEvaluator;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyKeyValueExpression;
import com.jetbrains.python.psi.PyParenthesizedExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PySequenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class PyBlockEvaluator {
  private final Map<String, Object> myNamespace = new HashMap<String, Object>();

  /** Runs the block's assignment statements (those directly in it) in order. */
  public void evaluate(PyElement block) {
    for (PsiElement statement : block.getChildren()) {
      // Only plain assignments change the namespace here: augmented ones such as __all__ += [...]
      // and calls such as __all__.extend([...]) are skipped, while the host's evaluator applies
      // them.
      if (!(statement instanceof PyAssignmentStatement)) continue;
      Object value = evaluate(((PyAssignmentStatement)statement).getAssignedValue());
      for (PyExpression target : ((PyAssignmentStatement)statement).getTargets()) {
        if (target instanceof PyTargetExpression && target.getName() != null) myNamespace.put(target.getName(), value);
      }
    }
  }

  @Nullable
  private Object evaluate(@Nullable PyExpression e) {
    if (e instanceof PyStringLiteralExpression) return ((PyStringLiteralExpression)e).getStringValue();
    if (e instanceof PyParenthesizedExpression) return evaluate(((PyParenthesizedExpression)e).getContainedExpression());
    if (e instanceof PySequenceExpression) {
      List<Object> result = new ArrayList<Object>();
      for (PyExpression element : ((PySequenceExpression)e).getElements()) result.add(evaluate(element));
      return result;
    }
    if (e instanceof PyDictLiteralExpression) {
      Map<Object, Object> result = new LinkedHashMap<Object, Object>();
      for (PyKeyValueExpression entry : ((PyDictLiteralExpression)e).getElements()) result.put(evaluate(entry.getKey()), evaluate(entry.getValue()));
      return result;
    }
    if (e instanceof PyReferenceExpression && !((PyReferenceExpression)e).isQualified()) return myNamespace.get(((PyReferenceExpression)e).getReferencedName());
    if (e instanceof PyCallExpression && ((PyCallExpression)e).isCalleeText("os.path.join")) {
      StringBuilder path = new StringBuilder();
      for (PyExpression argument : ((PyCallExpression)e).getArguments()) {
        Object part = evaluate(argument);
        if (!(part instanceof String)) return null;
        path.append(path.length() == 0 ? "" : "/").append(part);
      }
      return path.toString();
    }
    return null;
  }

  @Nullable
  public List getValueAsList(String name) {
    Object value = myNamespace.get(name);
    return value instanceof List ? (List)value : null;
  }
}
