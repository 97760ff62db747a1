/*
 * Types a call of QuerySet.as_manager as an instance combining the Django Manager class with the
 * queryset class it is called on. getTypes builds that pair, and getFilter supplies a shared
 * member filter that picks which of their members the result exposes.
 */
package com.jetbrains.django.codeInsight;

import com.intellij.util.Processor;
import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.types.PyClassLikeType;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Return type of QuerySet.as_manager(): the Manager class combined with the queryset class it is
 * called on.
 */
final class DjangoQuerySetStrategy implements DjangoReturnCustomTypeStrategy {
  /**
   * One filter shared by every call, held in a static field.
   */
  private static final Processor<PyElement> querySetFilter = new DjangoFromQuerySetAsManagerFilter();

  @Override
  @NotNull
  public DjangoFQNamesProvider getFunction() {
    return DjangoFQNamesProvider.QUERY_SET_AS_MANAGER;
  }

  @Override
  public boolean isInstance() {
    return true;
  }

  @Override
  @Nullable
  public PyClassLikeType[] getTypes(@NotNull PyCallExpression callExpression,
                                    @NotNull PyClass qualifier,
                                    @NotNull TypeEvalContext evalContext) {
    // Looks up Manager by its qualified name, resolved from where the qualifier sits.
    final PyClassLikeType manager = PyClassTypeImpl.createTypeByQName(qualifier, "django.db.models.manager.Manager", false);
    // Takes the qualifier's evaluated type only when it is class-like; otherwise as gives null.
    final PyClassLikeType querySet = PyUtil.as(evalContext.getType(qualifier), PyClassLikeType.class);
    // If either lookup fails the call gets no custom type rather than half of one.
    if (manager == null || querySet == null) {
      return null;
    }
    // Manager comes first in the array, then the queryset.
    return new PyClassLikeType[]{manager, querySet};
  }

  @Override
  @NotNull
  public Processor<PyElement> getFilter() {
    return querySetFilter;
  }
}
