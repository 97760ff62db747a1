/*
 * Supplies the return-type rule for the manager-from-queryset factory function. When that function
 * is called on a qualifier class, the result is typed as a pair: the qualifier's type and the type
 * of the call's first argument. getFilter hands out a filter built for the manager class.
 */
package com.jetbrains.django.codeInsight;

import com.intellij.util.Processor;
import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyTypedElement;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.types.PyClassLikeType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DjangoManagerStrategy implements DjangoReturnCustomTypeStrategy {

  /**
   * A single filter instance is built for the manager class and returned by every getFilter call.
   */
  private static final Processor<PyElement> managerFilter  = new DjangoFromQuerySetAsManagerFilter(
    DjangoFQNamesProvider.MANAGER_CLASS);

  @Override
  @NotNull
  public DjangoFQNamesProvider getFunction() {
    return DjangoFQNamesProvider.MANAGER_FROM_QUERY_SET;
  }

  @Override
  public boolean isInstance() {
    return false;
  }

  @Override
  @Nullable
  public PyClassLikeType[] getTypes(
    @NotNull PyCallExpression callExpression,
    @NotNull PyClass qualifier,
    @NotNull TypeEvalContext evalContext) {
    // Only the first argument is read, and a call without one yields no types.
    final PyTypedElement queryType = callExpression.getArgument(0, PyTypedElement.class);
    if (queryType == null) return null;
    PyClassLikeType queryReturnClass = PyUtil.as(evalContext.getType(queryType), PyClassLikeType.class);

    PyClassLikeType qualifierType = PyUtil.as(
      evalContext.getType(qualifier), PyClassLikeType.class);

    // Both types must resolve to class-like types; if either is unknown or of another kind, the
    // result is null rather than a partial array.
    if (qualifierType == null || queryReturnClass == null) {
      return null;
    }

    // The qualifier type comes first and the queryset type second.
    return new PyClassLikeType[] { qualifierType, queryReturnClass };
  }

  @Override
  @NotNull
  public Processor<PyElement> getFilter() {
    return managerFilter;
  }
}
