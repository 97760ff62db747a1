// Stand-in for the host's interface: a Python class.
package com.jetbrains.python.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;
import com.jetbrains.python.psi.types.TypeEvalContext;
import com.jetbrains.python.toolbox.Maybe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface PyClass extends PyStatement, PyCallable, PsiNameIdentifierOwner, ScopeOwner, PyDocStringOwner {
  @NotNull
  List<PyTargetExpression> getClassAttributes();

  boolean isSubclass(PyClass parent, @Nullable TypeEvalContext context);

  @Nullable
  ASTNode getNameNode();

  @NotNull
  PyStatementList getStatementList();

  @NotNull
  PyExpression[] getSuperClassExpressions();

  /** The functions defined directly in the class body. */
  @NotNull
  PyFunction[] getMethods();

  /** The named method of the body, else (if inherited) of an ancestor class. */
  @Nullable
  PyFunction findMethodByName(@Nullable String name, boolean inherited, @Nullable TypeEvalContext context);

  /** The dotted name of a class at the top of a module or nested in such classes, e.g. polls.models.Poll. */
  @Nullable
  default String getQualifiedName() {
    return PyUtil.getQualifiedName(this);
  }

  /** The classes its superclass expressions resolve to, and theirs, nearest first. */
  @NotNull
  default List<PyClass> getAncestorClasses(@Nullable TypeEvalContext context) {
    List<PyClass> result = new ArrayList<PyClass>();
    collectAncestors(this, result);
    return result;
  }

  /** The types of its ancestor classes, nearest first. */
  @NotNull
  default List<com.jetbrains.python.psi.types.PyClassLikeType> getAncestorTypes(@Nullable TypeEvalContext context) {
    List<com.jetbrains.python.psi.types.PyClassLikeType> result = new ArrayList<com.jetbrains.python.psi.types.PyClassLikeType>();
    for (PyClass ancestor : getAncestorClasses(context)) result.add(new com.jetbrains.python.psi.types.PyClassTypeImpl(ancestor, true));
    return result;
  }

  private static void collectAncestors(PyClass pyClass, List<PyClass> result) {
    for (PyExpression expression : pyClass.getSuperClassExpressions()) {
      PsiReference reference = expression.getReference();
      PsiElement resolved = reference == null ? null : reference.resolve();
      if (resolved instanceof PyClass && resolved != pyClass && !result.contains(resolved)) {
        result.add((PyClass)resolved);
        collectAncestors((PyClass)resolved, result);
      }
    }
  }

  /** Whether the class or one of its ancestors has the qualified name. */
  default boolean isSubclass(@NotNull String superClassQName, @Nullable TypeEvalContext context) {
    if (superClassQName.equals(getQualifiedName())) return true;
    for (PyClass ancestor : getAncestorClasses(context)) {
      if (superClassQName.equals(ancestor.getQualifiedName())) return true;
    }
    return false;
  }

  @NotNull
  default PyClass[] getNestedClasses() {
    return PsiTreeUtil.getChildrenOfTypeAsList(getStatementList(), PyClass.class).toArray(new PyClass[0]);
  }

  /** The class attributes of the class and then of its ancestors. */
  @NotNull
  default List<PyTargetExpression> getClassAttributesInherited(@Nullable TypeEvalContext context) {
    List<PyTargetExpression> result = new ArrayList<PyTargetExpression>(getClassAttributes());
    for (PyClass ancestor : getAncestorClasses(context)) result.addAll(ancestor.getClassAttributes());
    return result;
  }

  @Nullable
  default PyTargetExpression findClassAttribute(@NotNull String name, boolean inherited, @Nullable TypeEvalContext context) {
    for (PyTargetExpression attribute : inherited ? getClassAttributesInherited(context) : getClassAttributes()) {
      if (name.equals(attribute.getName())) return attribute;
    }
    return null;
  }

  /** The property of the name: a method decorated with @property (of the class, else if inherited of an ancestor). */
  @Nullable
  default Property findProperty(@NotNull String name, boolean inherited, @Nullable TypeEvalContext context) {
    List<PyClass> classes = new ArrayList<PyClass>(Collections.singletonList(this));
    if (inherited) classes.addAll(getAncestorClasses(context));
    for (PyClass pyClass : classes) {
      for (PyFunction method : pyClass.getMethods()) {
        if (name.equals(method.getName()) && method.getDecoratorList() != null && method.getDecoratorList().findDecorator("property") != null) {
          return () -> new Maybe<PyCallable>(method);
        }
      }
    }
    return null;
  }
}
