package com.jetbrains.django.model.fieldsAsArguments;

import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.types.PyFunctionType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FieldsAsArgumentsUtils {

  private FieldsAsArgumentsUtils() {}

  /**
   * Matched with startsWith, so any qualified name that begins with this text counts as a models
   * function.
   */
  @NotNull
  private final static String modelsPackagePrefix = "django.db.models";

  /**
   * Returns the callee reference of the call if its name is one of the expected method names
   * and, where the callee resolves to a function, that function belongs to the models package.
   *
   * @return ReferenceExpression if name is right. Null otherwise.
   */
  @Nullable
  static PyReferenceExpression getCalleeIfNameMatches(@NotNull List<String> expectedMethodNames,
                                                      @Nullable PyFunction providedFunction,
                                                      @NotNull PyCallExpression callExpr,
                                                      @NotNull TypeEvalContext context) {
    // A supplied function must itself lie in the models package. Beyond this check it is not used.
    if (providedFunction != null &&
        (providedFunction.getQualifiedName() == null
         || !providedFunction.getQualifiedName().startsWith(modelsPackagePrefix))) {
      return null;
    }
    // Only callees that are reference expressions, such as qs.values, can match. Any other callee
    // yields null.
    final PyReferenceExpression referenceExpression = PyUtil.as(callExpr.getCallee(), PyReferenceExpression.class);
    if (referenceExpression == null) {
      return null;
    }
    // Null when the callee type is unknown or not a function, in which case matching falls back to
    // the name alone.
    final PyFunctionType type = PyUtil.as(context.getType(referenceExpression), PyFunctionType.class);

    final PyFunction function;
    if (type != null) {
      function = PyUtil.as(type.getCallable(), PyFunction.class);
    }
    else {
      function = null;
    }

    if (function != null) {
      final String methodQualifiedName = function.getQualifiedName();
      // A resolved function outside the models package is rejected even when its name matches, for
      // example a values method on an unrelated class.
      if (methodQualifiedName == null || !methodQualifiedName.startsWith(modelsPackagePrefix)) {
        return null;
      }
      return !expectedMethodNames.contains(referenceExpression.getName()) ?
             null :
             referenceExpression;
    }
    // The callee did not resolve to a function: match by method name only.
    else {
      if (expectedMethodNames.contains(referenceExpression.getName())) {
        return referenceExpression;
      }
      return null;
    }
  }
}
