// Stand-in for the host's interface: a Python function.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.NotNull;
import java.util.List;
import java.util.Collection;
import java.util.ArrayList;
import com.intellij.psi.PsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;

import org.jetbrains.annotations.Nullable;

public interface PyFunction extends PyCallable, PyStatement, PyPossibleClassMember, PsiNameIdentifierOwner, ScopeOwner, PyDocStringOwner {
  @Nullable
  PyClass getContainingClass();

  @Nullable
  ASTNode getNameNode();

  PyParameterList getParameterList();

  @Nullable
  PyStatementList getStatementList();

  @Nullable
  PyDecoratorList getDecoratorList();

  /** The dotted name of a function at the top of a module or in such a class, e.g. polls.views.index. */
  @Nullable
  default String getQualifiedName() {
    return PyUtil.getQualifiedName(this);
  }

  enum ProtectionLevel {
    PUBLIC, PROTECTED, PRIVATE
  }

  /** __name (not __name__) is private, _name protected. */
  default ProtectionLevel getProtectionLevel() {
    String name = getName();
    if (name == null || !name.startsWith("_")) return ProtectionLevel.PUBLIC;
    return name.startsWith("__") && !name.endsWith("__") ? ProtectionLevel.PRIVATE : ProtectionLevel.PROTECTED;
  }

  /** The assignments to attributes of the function, such as f.queryset_only = True after it. */
  @NotNull
  default Collection<PyAssignmentStatement> findAttributes() {
    List<PyAssignmentStatement> result = new ArrayList<PyAssignmentStatement>();
    for (PsiElement sibling = getNextSibling(); sibling != null; sibling = sibling.getNextSibling()) {
      if (sibling instanceof PyAssignmentStatement) {
        PyExpression target = ((PyAssignmentStatement)sibling).getLeftHandSideExpression();
        if (target instanceof PyQualifiedExpression && ((PyQualifiedExpression)target).getQualifier() != null
            && ((PyQualifiedExpression)target).getQualifier().getText().equals(getName())) {
          result.add((PyAssignmentStatement)sibling);
        }
      }
    }
    return result;
  }
}
