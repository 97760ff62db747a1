/*
 * Supplies Python types for a few Flask names that inference cannot resolve by itself.
 * getReferenceType recognises a target by its containing file and variable name, or by a
 * function's qualified name, and picks a class name. createClassTypeByName resolves that class and
 * wraps it as a type. A null result means no type is supplied here.
 */
package com.jetbrains.flask.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyPsiFacade;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeProviderBase;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlaskTypeProvider extends PyTypeProviderBase {
  @Override
  public PyType getReferenceType(@NotNull final PsiElement referenceTarget,
                                 TypeEvalContext context,
                                 @Nullable PsiElement anchor) {
    if (referenceTarget instanceof PyTargetExpression) {
      final PyTargetExpression expression = (PyTargetExpression) referenceTarget;
      final PsiFile containingFile = expression.getContainingFile();
      // Only the bare file name is checked, not the package, so a request or session target in any
      // file named globals.py gets these types.
      if (containingFile != null &&
          containingFile.getName().equals("globals.py")) {
        if ("request".equals(expression.getName())) {
          return createClassTypeByName(referenceTarget, "flask.wrappers.Request");
        }
        if ("session".equals(expression.getName())) {
          return createClassTypeByName(referenceTarget, "werkzeug.contrib.sessions.Session");
        }
      }
    }

    if (referenceTarget instanceof PyFunction) {
      final PyFunction function = (PyFunction)referenceTarget;
      // The jinja_env member of flask.app.Flask is matched by its full qualified name.
      if ("flask.app.Flask.jinja_env".equals(function.getQualifiedName())) {
        return createClassTypeByName(function, "flask.templating.Environment");
      }
    }

    return null;
  }

  @Nullable
  private static PyType createClassTypeByName(PsiElement referenceTarget, final String qualifiedName) {
    final PyPsiFacade instance = PyPsiFacade.getInstance(referenceTarget.getProject());
    final PyClass pc = instance.findClass(qualifiedName);
    // If the class cannot be found in the project, null is returned and no type is supplied.
    if (pc != null) {
      // The false flag asks for an instance type, since the names above refer to objects rather
      // than to the class itself.
      return instance.createClassType(pc, false);
    }
    return null;
  }
}
