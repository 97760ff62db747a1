package com.jetbrains.django.codeInsight;

import com.intellij.util.Processor;
import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.types.PyClassLikeType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A call whose result is a custom type built from several classes, e.g. a manager made from a
 * queryset.
 */
interface DjangoReturnCustomTypeStrategy {
  /** The function whose calls this strategy types. */
  @NotNull
  DjangoFQNamesProvider getFunction();

  /** Whether the custom type is an instance rather than a class. */
  boolean isInstance();

  /** The classes the custom type is made of, or null when the call gives none. */
  @Nullable
  PyClassLikeType[] getTypes(@NotNull PyCallExpression callExpression, @NotNull PyClass qualifier, @NotNull TypeEvalContext evalContext);

  /** Which members of those classes the custom type has. */
  @NotNull
  Processor<PyElement> getFilter();
}
