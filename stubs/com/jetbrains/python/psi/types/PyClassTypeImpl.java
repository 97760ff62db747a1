// Stand-in for the host's class: a class type; the stand-in's semantic model finds no members.
package com.jetbrains.python.psi.types;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.impl.ResolveResultList;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;
import com.jetbrains.python.psi.resolve.RatedResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PyClassTypeImpl implements PyClassType {
  /** Completion context key: members are offered without call parentheses. */
  public static final com.intellij.openapi.util.Key<Boolean> CTX_SUPPRESS_PARENTHESES = com.intellij.openapi.util.Key.create("Completion.SuppressParentheses");

  @NotNull
  protected final PyClass myClass;
  protected final boolean myIsDefinition;

  public PyClassTypeImpl(@NotNull PyClass source, boolean isDefinition) {
    myClass = source;
    myIsDefinition = isDefinition;
  }

  @Override
  @NotNull
  public PyClass getPyClass() {
    return myClass;
  }

  @Override
  public boolean isDefinition() {
    return myIsDefinition;
  }

  @Override
  @Nullable
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name, @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction, @NotNull PyResolveContext resolveContext) {
    return resolveMember(name, location, direction, resolveContext, true);
  }

  @Nullable
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name, @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction, @NotNull PyResolveContext resolveContext,
                                                          boolean inherited) {
    return new ResolveResultList();
  }

  @Override
  public Object[] getCompletionVariants(String completionPrefix, PsiElement location, ProcessingContext context) {
    return new Object[0];
  }

  /** The parameters of a call to the class; the stand-in knows none. */
  @Nullable
  public List<PyCallableParameter> getParameters(@NotNull TypeEvalContext context) {
    return null;
  }

  @Override
  @Nullable
  public String getName() {
    return myClass.getName();
  }

  @Override
  public boolean isBuiltin() {
    return false;
  }

  @Override
  public void assertValid(String message) {
  }

  @Override
  public String toString() {
    return "PyClassType: " + getName();
  }

  /** The class's qualified name. */
  @Override
  public String getClassQName() {
    return myClass.getQualifiedName();
  }

  private final Map<Key<?>, Object> myUserData = new HashMap<>();

  /** A copy that carries the value under the key too. */
  @NotNull
  public <T> PyClassTypeImpl withUserData(@NotNull Key<T> key, T value) {
    PyClassTypeImpl copy = copy();
    copy.myUserData.putAll(myUserData);
    copy.myUserData.put(key, value);
    return copy;
  }

  @NotNull
  protected PyClassTypeImpl copy() {
    return new PyClassTypeImpl(myClass, myIsDefinition);
  }

  @Override
  @SuppressWarnings("unchecked")
  @Nullable
  public <T> T getUserData(@NotNull Key<T> key) {
    return (T)myUserData.get(key);
  }

  /** The type of the class with the qualified name, looked up from the anchor; null when it is not found. */
  @Nullable
  public static PyClassTypeImpl createTypeByQName(@NotNull PsiElement anchor, @NotNull String classQualifiedName, boolean isDefinition) {
    PsiElement found = new QualifiedNameResolverImpl(classQualifiedName).fromElement(anchor).firstResult();
    return found instanceof PyClass ? new PyClassTypeImpl((PyClass)found, isDefinition) : null;
  }


  @Override
  @NotNull
  public PyClassType toInstance() {
    return myIsDefinition ? new PyClassTypeImpl(myClass, false) : this;
  }
}
