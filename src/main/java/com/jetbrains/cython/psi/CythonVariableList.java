/*
 * PSI node for one cdef variable declaration: the parser closes VARIABLE_LIST around the base type
 * and one VARIABLE per declarator. It acts as a name definer by listing those variables and finds
 * one by name through IterHelper. The list as a whole is typed by the shared base type alone,
 * without any declarator's pointer or array shape.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.python.psi.NameDefiner;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.PyTypedElement;
import com.jetbrains.python.psi.impl.PyElementImpl;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One C declaration of variables, such as "cdef int a, *b = NULL": a base type shared by its variables.
 */
public class CythonVariableList extends PyElementImpl implements PyStatement, NameDefiner, PyTypedElement {
  public CythonVariableList(ASTNode node) {
    super(node);
  }

  public List<CythonVariable> getVariables() {
    // Only direct children, in source order; variables nested deeper are not found.
    return Arrays.asList(findChildrenByClass(CythonVariable.class));
  }

  /** The type of the base type declaration; null without one. */
  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    final CythonBaseTypeDecl baseType = findChildByClass(CythonBaseTypeDecl.class);
    return baseType != null ? context.getType(baseType) : null;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A Cython visitor gets the dedicated callback; any other visitor falls back to the generic
    // PSI visit.
    if (visitor instanceof CythonElementVisitor) {
      ((CythonElementVisitor)visitor).visitCythonVariableList(this);
    }
    else {
      super.accept(visitor);
    }
  }

  @NotNull
  @Override
  public Iterable<PyElement> iterateNames() {
    // Copied into a new list so that the result is typed as PyElement.
    return new ArrayList<PyElement>(getVariables());
  }

  @Nullable
  @Override
  public PsiElement getElementNamed(String name) {
    return IterHelper.findName(iterateNames(), name);
  }

  @Override
  public boolean mustResolveOutside() {
    return false;
  }
}
