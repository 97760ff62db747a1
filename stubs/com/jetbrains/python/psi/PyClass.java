// Stand-in for the host's interface: a Python class.
package com.jetbrains.python.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

  /** The named method of the body; inherited ones are not looked up in the stand-in. */
  @Nullable
  PyFunction findMethodByName(@Nullable String name, boolean inherited, @Nullable TypeEvalContext context);

  @Nullable
  PyDecoratorList getDecoratorList();

  /** The class attribute of that name (inherited ones are not looked up in the stand-in). */
  @Nullable
  default PyTargetExpression findClassAttribute(@NotNull String name, boolean inherited, @Nullable TypeEvalContext context) {
    for (PyTargetExpression attribute : getClassAttributes()) {
      if (name.equals(attribute.getName())) return attribute;
    }
    return null;
  }

  /** Properties need the semantic model: the stand-in finds none. */
  @Nullable
  default Property findProperty(@NotNull String name, boolean inherited, @Nullable TypeEvalContext context) {
    return null;
  }

  /** Ancestors need the semantic model: the stand-in finds none. */
  @NotNull
  default List<PyClass> getAncestorClasses(@Nullable TypeEvalContext context) {
    return java.util.Collections.emptyList();
  }
}
