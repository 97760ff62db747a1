/*
 * PSI element for one declared Cython variable. Naming and the name identifier are handled by
 * CythonPsiUtil. Its type comes from the nearest enclosing CythonVariableList, whose type the
 * context computes. That type is then wrapped by the name declaration found as the element's first
 * child, so a variable missing either has no type. The icon depends on whether the nearest scope
 * owner is a class or a struct/union.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.impl.PyElementImpl;
import com.jetbrains.python.psi.impl.PyElementPresentation;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonVariable extends PyElementImpl implements CythonNamedElement {

  public CythonVariable(ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public String getName() {
    return CythonPsiUtil.getName(this);
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    return CythonPsiUtil.setName(this, name);
  }

  @Override
  public int getTextOffset() {
    final ASTNode nameNode = CythonPsiUtil.getNameNode(this);
    // Navigation and highlighting point at the name token when there is one; otherwise the
    // element's own start is used.
    return nameNode != null ? nameNode.getStartOffset() : super.getTextOffset();
  }

  public Icon getIcon(int flags) {
    // Only the nearest enclosing scope owner decides: a PyClass or struct/union owner marks the
    // variable as a field, anything else, including none, as a plain variable.
    final CythonScopeOwner owner = PsiTreeUtil.getParentOfType(this, CythonScopeOwner.class);
    if (owner instanceof PyClass || owner instanceof CythonStructOrUnion) {
      return PlatformIcons.FIELD_ICON;
    }
    else {
      return PlatformIcons.VARIABLE_ICON;
    }
  }

  @Nullable
  public CythonNameDecl getNameDecl() {
    final PsiElement child = getFirstChild();
    // The name declaration must be the first child; any other first child counts as no
    // declaration, and getType then returns null.
    return child instanceof CythonNameDecl ? (CythonNameDecl)child : null;
  }

  public boolean isForwardDeclaration() {
    // A variable never counts as a forward declaration, so CythonTypeProvider.findNamedElement
    // stops at the first variable with a matching name.
    return false;
  }

  @Nullable
  @Override
  public PsiElement getNameIdentifier() {
    return CythonPsiUtil.getNameIdentifier(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // Cython visitors get the dedicated callback; any other visitor falls back to the Python
    // element handling.
    if (visitor instanceof CythonElementVisitor) {
      ((CythonElementVisitor)visitor).visitCythonVariable(this);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    final CythonVariableList variableList = PsiTreeUtil.getParentOfType(this, CythonVariableList.class);
    final CythonNameDecl nameDecl = getNameDecl();
    if (variableList == null || nameDecl == null) return null;
    // The base type belongs to the whole declaration list, so every variable declared in one list
    // starts from the same type before its own declaration wraps it.
    final PyType baseType = context.getType(variableList);
    return nameDecl.wrapBaseType(baseType);
  }

  @Override
  public ItemPresentation getPresentation() {
    return new PyElementPresentation(this);
  }
}
