/*
 * PSI node for a struct or union declaration whose fields are the variables from the variable-list
 * statements in its body. getFields collects those variables and drives both isForwardDeclaration
 * and the scope members returned by getCythonNamedElements. getType wraps the element itself in a
 * CythonStructType. Naming and the navigation offset are delegated to CythonPsiUtil.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;
import com.jetbrains.cython.types.CythonStructType;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.PyStatementList;
import com.jetbrains.python.psi.impl.PyElementImpl;
import com.jetbrains.python.psi.impl.PyElementPresentation;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonStructOrUnion extends PyElementImpl implements PyStatement, CythonNamedElement, CythonScopeOwner {

  public CythonStructOrUnion(ASTNode node) {
    super(node);
  }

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
  public String toString() {
    // For example, "<superclass text>('name')".
    return String.format("%s('%s')", super.toString(), getName());
  }

  @Override
  public int getTextOffset() {
    final ASTNode nameElement = CythonPsiUtil.getNameNode(this);
    // Points navigation at the name, and falls back to the default offset when no name node
    // exists.
    return nameElement != null ? nameElement.getStartOffset() : super.getTextOffset();
  }

  @Nullable
  @Override
  public CythonNameDecl getNameDecl() {
    return findChildByClass(CythonNameDecl.class);
  }

  @Override
  public boolean isForwardDeclaration() {
    // Having no fields counts as a forward declaration, and this includes a body that holds only
    // non-variable statements.
    return getFields().isEmpty();
  }

  @Nullable
  @Override
  public PsiElement getNameIdentifier() {
    return CythonPsiUtil.getNameIdentifier(this);
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    // Creates a new type around this element on each call and ignores the context.
    return new CythonStructType(this);
  }

  @Override
  public List<? extends CythonNamedElement> getCythonNamedElements() {
    return getFields();
  }

  public List<CythonVariable> getFields() {
    // Returns a fresh list on each call: variables appear in statement order, then in their order
    // within each list, and the list is empty when there is no body.
    List<CythonVariable> result = new ArrayList<>();
    final PyStatementList statementList = findChildByClass(PyStatementList.class);
    if (statementList != null) {
      for (PyStatement statement : statementList.getStatements()) {
        // Statements other than variable lists are skipped, so they never appear as fields.
        if (statement instanceof CythonVariableList) {
          result.addAll(((CythonVariableList)statement).getVariables());
        }
      }
    }
    return result;
  }

  @Override
  public ItemPresentation getPresentation() {
    return new PyElementPresentation(this);
  }
}
