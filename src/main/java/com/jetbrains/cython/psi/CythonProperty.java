/*
 * PSI node for a named Cython declaration with an optional body, which may sit inside a
 * CythonClass. Naming, renaming and the name identifier are all delegated to CythonPsiUtil, while
 * docstring queries go to DocStringUtil. The body comes from getStatementList, which both
 * isForwardDeclaration and getDocStringExpression read. Type evaluation yields no type.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.documentation.docstrings.DocStringUtil;
import com.jetbrains.python.psi.PyDocStringOwner;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.PyStatementList;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.StructuredDocString;
import com.jetbrains.python.psi.impl.PyElementImpl;
import com.jetbrains.python.psi.impl.PyElementPresentation;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonProperty extends PyElementImpl implements PyStatement, CythonNamedElement, PyDocStringOwner {

  public CythonProperty(ASTNode astNode) {
    super(astNode);
  }

  @Nullable
  @Override
  public String getName() {
    return CythonPsiUtil.getName(this);
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    return CythonPsiUtil.setName(this, name);
  }

  @Override
  public int getTextOffset() {
    // Points navigation at the name instead of the start of the whole node, and falls back to the
    // default offset when no name node exists.
    final ASTNode nameElement = CythonPsiUtil.getNameNode(this);
    return nameElement != null ? nameElement.getStartOffset() : super.getTextOffset();
  }

  @Nullable
  @Override
  public CythonNameDecl getNameDecl() {
    return findChildByClass(CythonNameDecl.class);
  }

  @Override
  public boolean isForwardDeclaration() {
    final PyStatementList statementList = getStatementList();
    // A missing body and a body with zero statements both count as a forward declaration.
    return statementList == null || statementList.getStatements().length == 0;
  }

  @Nullable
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
  @Nullable
  public String getDocStringValue() {
    return DocStringUtil.getDocStringValue(this);
  }

  @Nullable
  @Override
  public StructuredDocString getStructuredDocString() {
    return DocStringUtil.getStructuredDocString(this);
  }

  @Override
  public PyStringLiteralExpression getDocStringExpression() {
    // The docstring is searched for in this element's own body, the same statement list that
    // isForwardDeclaration inspects.
    return DocStringUtil.findDocStringExpression(getStatementList());
  }

  @Override
  public String toString() {
    // For example, "<superclass text>: name"; when getName returns null, String.format prints
    // "null".
    return String.format("%s: %s", super.toString(), getName());
  }

  @Nullable
  protected PyStatementList getStatementList() {
    // Returns the first STATEMENT_LIST child as PSI, or null when the declaration has no body.
    return childToPsi(PyElementTypes.STATEMENT_LIST);
  }

  @Nullable
  public CythonClass getContainingClass() {
    // Walks up the ancestors to the nearest CythonClass, and returns null when the element is not
    // nested in one.
    return PsiTreeUtil.getParentOfType(this, CythonClass.class);
  }

  @Override
  public ItemPresentation getPresentation() {
    // Builds a new presentation object on each call.
    return new PyElementPresentation(this);
  }

}
