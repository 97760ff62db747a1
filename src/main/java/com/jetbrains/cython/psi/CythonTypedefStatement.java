/*
 * PSI node for a typedef whose name may come from its own child or from a nested struct/union or
 * fused-type definition. isStructure reports whether such a nested definition is present. It never
 * counts as a forward declaration, and it infers no type of its own.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.impl.PyElementImpl;
import com.jetbrains.python.psi.impl.PyElementPresentation;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonTypedefStatement extends PyElementImpl implements PyStatement, CythonNamedElement {
  public CythonTypedefStatement(ASTNode astNode) {
    super(astNode);
  }

  @Nullable
  @Override
  public String getName() {
    return CythonPsiUtil.getName(this);
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    return CythonPsiUtil.setName(this, name);
  }

  @Override
  public Icon getIcon(int i) {
    // Uses the class icon whatever flags are passed.
    return PlatformIcons.CLASS_ICON;
  }

  @Override
  public int getTextOffset() {
    final ASTNode nameElement = CythonPsiUtil.getNameNode(this);
    // Points navigation at the name node found by CythonPsiUtil, and otherwise falls back to the
    // default offset.
    return nameElement != null ? nameElement.getStartOffset() : super.getTextOffset();
  }

  @Nullable
  @Override
  public CythonNameDecl getNameDecl() {
    CythonNameDecl nameDecl = findChildByClass(CythonNameDecl.class);
    // A direct name declaration takes priority. After it come the struct/union's name, then the
    // fused type's name, and null when none is present.
    if (nameDecl != null) return nameDecl;
    final CythonStructOrUnion structOrUnion = findChildByClass(CythonStructOrUnion.class);
    if (structOrUnion != null) {
      return structOrUnion.getNameDecl();
    }
    final CythonFusedType fusedType = findChildByClass(CythonFusedType.class);
    if (fusedType != null) {
      return fusedType.getNameDecl();
    }

    return null;
  }


  @Override
  public boolean isForwardDeclaration() {
    // A typedef is never treated as a forward declaration.
    return false;
  }

  @Override
  public PsiElement getNameIdentifier() {
    return CythonPsiUtil.getNameIdentifier(this);
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    // No type is inferred, whatever the context or key.
    return null;
  }

  @Override
  public ItemPresentation getPresentation() {
    return new PyElementPresentation(this);
  }

  public boolean isStructure() {
    // True when the typedef directly contains either a struct/union or a fused-type child.
    return findChildByClass(CythonStructOrUnion.class) != null || findChildByClass(CythonFusedType.class) != null;
  }
}
