// Stand-in for the host's class: evaluates file paths: string literals, names assigned paths, os.path.join of them;
// __file__ is the file's path and os.path.dirname its folder.
package com.jetbrains.python.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyTargetExpression;

import org.jetbrains.annotations.Nullable;

import java.io.File;

public class PyPathEvaluator {
  private final String myContainingFilePath;

  public PyPathEvaluator(String containingFilePath) {
    myContainingFilePath = containingFilePath;
  }

  @Nullable
  public static String evaluatePath(@Nullable PyExpression expression) {
    if (expression == null) return null;
    String file = expression.getContainingFile() == null || expression.getContainingFile().getOriginalFile().getVirtualFile() == null
                  ? null : expression.getContainingFile().getOriginalFile().getVirtualFile().getPath();
    return new PyPathEvaluator(file).evaluate(expression);
  }

  @Nullable
  public String evaluate(@Nullable PyExpression expression) {
    expression = PyPsiUtils.flattenParens(expression);
    if (expression instanceof PyReferenceExpression) {
      if ("__file__".equals(((PyReferenceExpression)expression).getReferencedName())) return myContainingFilePath;
      // a name assigned a path, such as BASE_DIR
      PsiReference reference = expression.getReference();
      PsiElement target = reference == null ? null : reference.resolve();
      if (target instanceof PyTargetExpression && !PsiTreeUtil.isAncestor(((PyTargetExpression)target).getParent(), expression, false)) {
        return evaluate(((PyTargetExpression)target).findAssignedValue());
      }
    }
    if (expression instanceof PyCallExpression) {
      PyCallExpression call = (PyCallExpression)expression;
      PyExpression[] arguments = call.getArguments();
      if (call.isCalleeText("join")) return evaluatePathInJoin(arguments, arguments.length);
      if (call.isCalleeText("dirname") && arguments.length == 1) {
        String path = evaluate(arguments[0]);
        return path == null ? null : new File(path).getParent();
      }
      if ((call.isCalleeText("abspath") || call.isCalleeText("realpath") || call.isCalleeText("normpath")) && arguments.length == 1) {
        return evaluate(arguments[0]);
      }
    }
    return PyEvaluator.evaluate(expression, String.class);
  }

  /** The join of the first count arguments; null when one of them cannot be evaluated. */
  @Nullable
  public String evaluatePathInJoin(PyExpression[] arguments, int count) {
    String result = null;
    for (int i = 0; i < count && i < arguments.length; i++) {
      String part = evaluate(arguments[i]);
      if (part == null) return null;
      result = result == null || new File(part).isAbsolute() ? part : new File(result, part).getPath();
    }
    return result;
  }
}
