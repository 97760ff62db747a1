/*
 * Enum declaration statement that defines names in its scope. Its members are the variables of the
 * variable lists in its statement list, and name lookup searches those members. Getting and
 * setting the name and finding the name identifier go through CythonPsiUtil. The element reports
 * no type, uses the enum icon and presents itself through PyElementPresentation.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;
import com.jetbrains.python.psi.NameDefiner;
import com.jetbrains.python.psi.PyElement;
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

public class CythonEnum extends PyElementImpl implements PyStatement, NameDefiner, CythonNamedElement {
  public CythonEnum(ASTNode astNode) {
    super(astNode);
  }

  @NotNull
  public Iterable<PyElement> iterateNames() {
    List<PyElement> result = new ArrayList<>();
    // With no statement list the result is empty; only variable-list statements contribute, and
    // all other statements are ignored.
    final PyStatementList statementList = findChildByClass(PyStatementList.class);
    if (statementList != null) {
      for (PyStatement statement : statementList.getStatements()) {
        if (statement instanceof CythonVariableList) {
          result.addAll(((CythonVariableList) statement).getVariables());
        }
      }
    }
    return result;
  }

  public PsiElement getElementNamed(final String the_name) {
    // Searches the members from iterateNames, and that list is rebuilt on every call.
    return IterHelper.findName(iterateNames(), the_name);
  }

  public boolean mustResolveOutside() {
    return true;
  }

  public String getName() {
    return CythonPsiUtil.getName(this);
  }

  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    return CythonPsiUtil.setName(this, name);
  }

  public Icon getIcon(int flags) {
    return PlatformIcons.ENUM_ICON;
  }

  public String toString() {
    // Formats the base description, a colon and the name; an enum named Color gives the base text
    // followed by ": Color".
    return String.format("%s: %s", super.toString(), getName());
  }

  @Override
  public int getTextOffset() {
    // Moves the text offset to the name node so it lands on the name, and falls back to the
    // element's own offset when there is no name node.
    final ASTNode name_node = CythonPsiUtil.getNameNode(this);
    if (name_node != null) {
      return name_node.getStartOffset();
    }
    return super.getTextOffset();
  }

  @Nullable
  @Override
  public CythonNameDecl getNameDecl() {
    return findChildByClass(CythonNameDecl.class);
  }

  @Override
  public boolean isForwardDeclaration() {
    // An enum is never a forward declaration, even when its body is empty.
    return false;
  }

  @Override
  public PsiElement getNameIdentifier() {
    return CythonPsiUtil.getNameIdentifier(this);
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    // No type is inferred for an enum, so the result is null whatever the context.
    return null;
  }

  public ItemPresentation getPresentation() {
    return new PyElementPresentation(this);
  }
}
