package com.jetbrains.django.model.fieldsAsArguments.fieldReferencesObtainer;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.types.PyType;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

/**
 * A name a model exposes to lookups: its type, the element declaring it and whether it is offered
 * itself (or only followed to the names behind it).
 */
class FieldReference<T extends PyType> {
  @NotNull
  private final T type;
  @NotNull
  private final WeakReference<PsiElement> element;
  private final boolean addToResult;

  FieldReference(@NotNull T type, @NotNull PsiElement element, boolean addToResult) {
    this.type = type;
    this.element = new WeakReference<>(element);
    this.addToResult = addToResult;
  }

  @NotNull
  T getType() {
    return type;
  }

  @NotNull
  WeakReference<PsiElement> getElement() {
    return element;
  }

  boolean isAddToResult() {
    return addToResult;
  }
}
