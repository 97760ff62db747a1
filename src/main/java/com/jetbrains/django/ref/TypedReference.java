package com.jetbrains.django.ref;

import com.intellij.psi.PsiReference;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A template reference that also knows the Python type of what it names.
 */
public interface TypedReference extends PsiReference {
  @Nullable
  PyType resolveType(@NotNull TypeEvalContext context);
}
