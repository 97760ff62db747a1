// Stand-in for the host's class: the context of Python type evaluation; an element gives its own type, each once per
// context; a type that depends on itself is unknown.
package com.jetbrains.python.psi.types;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyCallable;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyReturnStatement;
import com.jetbrains.python.psi.PyTypedElement;
import host.Launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TypeEvalContext {
  private static final Key KEY = new Key();

  /** The elements whose types are being evaluated, in any context of the thread. */
  private static final ThreadLocal<Set<PyTypedElement>> EVALUATING = ThreadLocal.withInitial(HashSet::new);

  private final Map<PyTypedElement, PyType> myEvaluated = new HashMap<>();

  /** Only the host makes these; it passes one to each getType. */
  public static final class Key {
    private Key() {
    }
  }

  @Nullable
  public PyType getType(@NotNull PyTypedElement element) {
    if (myEvaluated.containsKey(element)) return myEvaluated.get(element);
    if (!EVALUATING.get().add(element)) return null;
    try {
      PyType type = element.getType(this, KEY);
      myEvaluated.put(element, type);
      return type;
    }
    finally {
      EVALUATING.get().remove(element);
    }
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

  /**
   * What calling the callable gives: the registered type providers' return type; a class gives its instance, a
   * function the type of the value of its first return statement (no flow of values beyond that).
   */
  @Nullable
  public PyType getReturnType(@NotNull PyCallable callable) {
    for (Object provider : Launcher.extensions("Pythonid.typeProvider")) {
      PyType type = ((PyTypeProviderBase)provider).getReturnType(callable, this);
      if (type != null) return type;
    }
    if (callable instanceof PyFunction) {
      PyReturnStatement returned = PsiTreeUtil.findChildOfType(((PyFunction)callable).getStatementList(), PyReturnStatement.class);
      boolean own = returned != null && PsiTreeUtil.getParentOfType(returned, PyFunction.class, PyClass.class) == callable;
      return own && returned.getExpression() != null ? getType(returned.getExpression()) : null;
    }
    return callable instanceof PyClass ? new PyClassTypeImpl((PyClass)callable, false) : null;
  }
}
