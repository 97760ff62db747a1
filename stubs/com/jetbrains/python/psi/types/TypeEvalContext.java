// Stand-in for the host's class: the context of Python type evaluation; an element gives its own type.
package com.jetbrains.python.psi.types;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.python.psi.PyTypedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeEvalContext {
  private static final Key KEY = new Key();

  /** Only the host makes these; it passes one to each getType. */
  public static final class Key {
    private Key() {
    }
  }

  @Nullable
  public PyType getType(@NotNull PyTypedElement element) {
    return element.getType(this, KEY);
  }

  /** Whether inference may follow the flow of values to the element; the stand-in allows it everywhere. */
  public boolean allowDataFlow(@NotNull PsiElement element) {
    return true;
  }

  /** The host's contexts differ in how far inference goes; the stand-in's do not. */
  public static TypeEvalContext codeAnalysis(Project project, PsiFile file) {
    return new TypeEvalContext();
  }

  public static TypeEvalContext codeCompletion(Project project, PsiFile file) {
    return new TypeEvalContext();
  }

  public static TypeEvalContext deepCodeInsight(Project project) {
    return new TypeEvalContext();
  }

  public static TypeEvalContext codeInsightFallback(Project project) {
    return new TypeEvalContext();
  }

  public static TypeEvalContext userInitiated(Project project, PsiFile file) {
    return new TypeEvalContext();
  }


  /** The stand-in infers no types. */
  @Nullable
  public PyType getReturnType(@NotNull com.jetbrains.python.psi.PyCallable callable) {
    return null;
  }
}
