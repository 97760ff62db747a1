/*
 * Class declaration node that offers its attributes as Cython named elements for scope lookup and
 * reports a Cython class type. Attributes come from its own body, or from the same-named class in
 * the implicit definition file when the body has none. Naming is delegated to CythonPsiUtil, and
 * isCppClass checks for a cppclass identifier among its children.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.cython.CythonResolveUtil;
import com.jetbrains.cython.psi.elementTypes.CythonElementTypes;
import com.jetbrains.cython.types.CythonClassType;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.impl.PyClassImpl;
import com.jetbrains.python.psi.stubs.PyClassStub;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonClass extends PyClassImpl implements CythonNamedElement, CythonScopeOwner {

  public CythonClass(ASTNode astNode) {super(astNode);}

  public CythonClass(PyClassStub stub) {
    super(stub, CythonElementTypes.CLASS_DECLARATION);
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    return CythonPsiUtil.setName(this, name);
  }

  @Override
  public ASTNode getNameNode() {
    return CythonPsiUtil.getNameNode(this);
  }

  @Nullable
  @Override
  public CythonNameDecl getNameDecl() {
    return findChildByClass(CythonNameDecl.class);
  }

  @Override
  public boolean isForwardDeclaration() {
    // A body with zero statements counts as a forward declaration; a body holding only pass has
    // one statement, so it does not.
    return getStatementList().getStatements().length == 0;
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    // Returns a new CythonClassType on every call and ignores the context and key; the true
    // argument is passed on unchanged.
    return new CythonClassType(this, true);
  }

  @Override
  public String toString() {
    return "CythonClass: " + getName();
  }

  @Override
  public List<? extends CythonNamedElement> getCythonNamedElements() {
    return getCythonAttributes();
  }

  public List<CythonNamedElement> getCythonAttributes() {
    List<CythonNamedElement> result = new ArrayList<>();
    // Each variable list adds all of its variables and each property adds itself; other
    // statements, such as methods, are skipped.
    for (PyStatement statement : getStatementList().getStatements()) {
      if (statement instanceof CythonVariableList) {
        result.addAll(((CythonVariableList)statement).getVariables());
      }
      else if (statement instanceof CythonProperty) {
        result.add((CythonProperty)statement);
      }
    }
    // The definition file is consulted only when the body gave nothing, so a class with even one
    // attribute never merges in the definition's attributes.
    if (result.isEmpty()) {
      CythonFile cythonFile = CythonResolveUtil.findImplicitDefinitionFile(this);
      if (cythonFile != null) {
        // Looks up this class's name in that file; if the element found is not a CythonClass, the
        // empty result is returned.
        final PsiElement element = cythonFile.getElementNamed(getName());
        if (element instanceof CythonClass) {
          return ((CythonClass)element).getCythonAttributes();
        }
      }
    }
    return result;
  }

  public boolean isCppClass() {
    // Scans direct IDENTIFIER children for the exact text cppclass and returns false when none
    // matches.
    for (PsiElement element : findChildrenByType(PyTokenTypes.IDENTIFIER)) {
      if ("cppclass".equals(element.getText())) {
        return true;
      }
    }
    return false;
  }
}
