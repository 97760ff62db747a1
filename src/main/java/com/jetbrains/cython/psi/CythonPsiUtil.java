package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The name of a Cython declaration, read from and written to its name declarator, and the type a declaration gives.
 */
public class CythonPsiUtil {
  private CythonPsiUtil() {
  }

  @Nullable
  public static ASTNode getNameNode(@NotNull CythonNamedElement element) {
    final CythonNameDecl nameDecl = element.getNameDecl();
    return nameDecl != null ? nameDecl.getNameNode() : null;
  }

  @Nullable
  public static String getName(@NotNull CythonNamedElement element) {
    final ASTNode nameNode = getNameNode(element);
    return nameNode != null ? nameNode.getText() : null;
  }

  @Nullable
  public static PsiElement getNameIdentifier(@NotNull CythonNamedElement element) {
    final ASTNode nameNode = getNameNode(element);
    return nameNode != null ? nameNode.getPsi() : null;
  }

  /** The type of the element's base type child, shaped by its name declarator child; null without a base type. */
  @Nullable
  public static PyType getDeclaredType(@NotNull PsiElement element, @NotNull TypeEvalContext context) {
    final CythonBaseTypeDecl baseType = PsiTreeUtil.getChildOfType(element, CythonBaseTypeDecl.class);
    if (baseType == null) return null;
    final CythonNameDecl nameDecl = PsiTreeUtil.getChildOfType(element, CythonNameDecl.class);
    final PyType type = context.getType(baseType);
    return nameDecl != null ? nameDecl.wrapBaseType(type) : type;
  }

  /** Puts the new name in place of the name token; without one, nothing changes. */
  public static PsiElement setName(@NotNull CythonNamedElement element, @NotNull String name) {
    final ASTNode nameNode = getNameNode(element);
    if (nameNode != null) {
      nameNode.getTreeParent().replaceChild(nameNode, PyElementGenerator.getInstance(element.getProject()).createNameIdentifier(name));
    }
    return element;
  }
}
