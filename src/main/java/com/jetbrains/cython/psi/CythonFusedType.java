/*
 * A statement element that names itself through CythonPsiUtil, shows the class icon and
 * contributes no type of its own. Reading the name and renaming both go through CythonPsiUtil.
 * getTextOffset points at the name node when one exists, so navigation lands on the name rather
 * than on the start of the statement. The element is never treated as a forward declaration, and
 * PyElementPresentation supplies its presentation.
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

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonFusedType extends PyElementImpl implements PyStatement, CythonNamedElement {
  public CythonFusedType(ASTNode astNode) {
    super(astNode);
  }

  @Override
  public String getName() {
    return CythonPsiUtil.getName(this);
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    return CythonPsiUtil.setName(this, name);
  }

  @Override
  public Icon getIcon(int flags) {
    return PlatformIcons.CLASS_ICON;
  }

  @Override
  public int getTextOffset() {
    // When CythonPsiUtil finds no name node, the offset falls back to the inherited text offset.
    final ASTNode node = CythonPsiUtil.getNameNode(this);
    if (node != null) return node.getStartOffset();
    return super.getTextOffset();
  }

  @Override
  @Nullable
  public CythonNameDecl getNameDecl() {
    // This is the first CythonNameDecl child, or null when the statement has none.
    return findChildByClass(CythonNameDecl.class);
  }

  @Override
  public boolean isForwardDeclaration() {
    return false;
  }

  @Override
  @Nullable
  public PsiElement getNameIdentifier() {
    return CythonPsiUtil.getNameIdentifier(this);
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    // Always null, so type evaluation gets nothing from this element.
    return null;
  }

  @Override
  public ItemPresentation getPresentation() {
    return new PyElementPresentation(this);
  }
}
