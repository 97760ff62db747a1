/*
 * Completion entry for Python code that carries an optional inferred type alongside its lookup
 * string, so consumers can read the type back through getType.
 */
package com.jetbrains.django.model;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.codeInsight.completion.PythonLookupElement;
import com.jetbrains.python.psi.types.PyType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyTypedLookupElement extends PythonLookupElement {
  @Nullable private final PyType type;
  @Nullable private final PsiElement target;

  public PyTypedLookupElement(@NotNull final String lookupString, @Nullable final Icon icon, @Nullable final PyType type, @Nullable final PsiElement target) {
    super(lookupString, false, icon);
    this.type = type;
    this.target = target;
  }

  @Override
  @NotNull
  public Object getObject() {
    // With no target the element stands for itself, which keeps the NotNull contract of getObject.
    return target != null ? target : this;
  }

  @Nullable
  public PyType getType() {
    return type;
  }

}
